/*
 * A mutable holder with no logic of its own. Every list starts empty rather than null, and the
 * current readings stay 0 and the description stays empty until a caller sets them.
 */
package com.example.dnovichman.test5;

import java.util.ArrayList;

/**
 * Forecast series and current weather, as parsed from the forecast and current-weather answers.
 */
public class WeatherInforSummary {
    public ArrayList<Integer> temperatureHourly = new ArrayList<Integer>();
    public ArrayList<Integer> windSpeedHourly = new ArrayList<Integer>();
    public ArrayList<String> descriptionSeries = new ArrayList<String>();
    public ArrayList<String> timeSeries = new ArrayList<String>();
    public ArrayList<String> outputString = new ArrayList<String>();
    public int currentTemperature;
    public int currentHumidity;
    public int currentWindSpeed;
    public int currentWindDirection;
    public String currentDescription = "";
}
