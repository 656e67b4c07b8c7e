/*
 * Wraps one WeatherInforSummary, given at construction, in a package-private field.
 */
package com.example.dnovichman.test5;

class OWMData2 {

    WeatherInforSummary weatherInforSummary;

    OWMData2(WeatherInforSummary weatherInforSummary)
    {
        this.weatherInforSummary = weatherInforSummary;
    }


}
