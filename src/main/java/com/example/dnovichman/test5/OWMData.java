/*
 * Wraps one WeatherInforSummary, given at construction, in a package-private field.
 */
package com.example.dnovichman.test5;

class OWMData {

    WeatherInforSummary weatherInforSummary;

    OWMData(WeatherInforSummary weatherInforSummary)
    {
        this.weatherInforSummary = weatherInforSummary;
    }


}
