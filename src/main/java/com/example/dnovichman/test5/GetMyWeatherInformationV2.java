package com.example.dnovichman.test5;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asynchronous class for retrieving weather data from Open Weather Map
 */

public class GetMyWeatherInformationV2 extends AsyncTask<Object, String, OWMData2> {
    String forecastData = "";
    ArrayList<Integer> temperature;
    ArrayList<Integer> windSpeed;
    ArrayList<String> description;
    ArrayList<String> timeSeries;
    int humidity;
    String url;
    int windDirection;

    // Object that contains vast amount of data
    WeatherInforSummary weatherInforSummary = new WeatherInforSummary();

    /**
     * Callback that receives the parsed result on the UI thread.
     */
    public interface AsyncResponse {
        void processFinish(OWMData2 output);
    }

    public AsyncResponse delegate=null;

    public GetMyWeatherInformationV2(AsyncResponse delegate){
        this.delegate = delegate;
    }

    @Override
    protected OWMData2 doInBackground(Object... params) {
        // params[0] is the forecast URL and params[1] the current-weather URL; fewer than two
        // params throws ArrayIndexOutOfBoundsException.
        url = params[0].toString();

        // Retrieve current weather data
        String urlCurrent = params[1].toString();

        // Create a new DownloadUrl object
        DownloadUrl downloadUrl = new DownloadUrl();

        // Get forecast data
        try {
            // On IOException this keeps its previous value, empty on a fresh task, and is still
            // added below, where it parses as no forecast.
            forecastData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts empty so a failed download still fills index 1 of outputString.
        String currentData = "";

        // Getr current data
        try {
            currentData = downloadUrl.readUrl(urlCurrent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Add the data to the summary object
        weatherInforSummary.temperatureHourly = temperature;
        // These fields are never assigned here, so null is stored until parseWeather replaces
        // the lists.
        weatherInforSummary.windSpeedHourly = windSpeed;
        weatherInforSummary.descriptionSeries = description;
        weatherInforSummary.outputString.add(forecastData);
        weatherInforSummary.outputString.add(currentData);
        weatherInforSummary.currentWindDirection = windDirection;

        // Parsing runs on the background thread, so onPostExecute only has to hand the result
        // over.
        parseWeather(weatherInforSummary.outputString);

        // Return object to onPostExecute
        OWMData2 owmData = new OWMData2(weatherInforSummary);
        return owmData;
    }

    /**
     * Called on the UI thread so that the output can be passed back to it
     * (ui thread is not accessible from background task or other classes)
     * @param ac object to processFinish
     */
    @Override
    protected void onPostExecute(OWMData2 ac) {
        // Throws NullPointerException if the task was built with a null delegate.
        delegate.processFinish(ac);

    }

    /**
     * Parse JSON from OWM
     */
    public void parseWeather(ArrayList<String> jsonDataList) {

        // Expects the forecast JSON at index 0 and the current-weather JSON at index 1.
        String jsonData = jsonDataList.get(0);
        JSONArray jsonArray = null;

        // Lists are recreated each call; a JSON error mid-loop leaves only the entries read before
        // it.
        try {
            // Create summary object references
            weatherInforSummary.temperatureHourly = new ArrayList<Integer>();
            weatherInforSummary.windSpeedHourly = new ArrayList<Integer>();
            weatherInforSummary.timeSeries = new ArrayList<String>();
            weatherInforSummary.descriptionSeries = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(jsonData);
            jsonArray = jsonObject.getJSONArray("list");

            // Retrieve hourly forecast
            for (int i = 0; i < jsonArray.length(); i++) {
                // Kelvin to Celsius by subtracting 273 after getInt truncates, so 293.7 gives 20.
                int temp = jsonArray.getJSONObject(i).getJSONObject("main").getInt("temp") - 273;
                int ws = jsonArray.getJSONObject(i).getJSONObject("wind").getInt("speed");
                String wd = jsonArray.getJSONObject(i).getJSONArray("weather").getJSONObject(0).getString("description");
                String ts = jsonArray.getJSONObject(i).getString("dt_txt");

                // Add to summary object
                weatherInforSummary.temperatureHourly.add(temp);
                weatherInforSummary.windSpeedHourly.add(ws);
                weatherInforSummary.timeSeries.add(ts);
                weatherInforSummary.descriptionSeries.add(wd);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Retrieve current stats
        String jsonData1 = jsonDataList.get(1);
        JSONObject jsonObject1 = null;

        // Separate try so one malformed response does not block the other.
        try {
            jsonObject1 = new JSONObject(jsonData1);
            weatherInforSummary.currentTemperature = jsonObject1.getJSONObject("main").getInt("temp") - 273;
            weatherInforSummary.currentHumidity = jsonObject1.getJSONObject("main").getInt("humidity");
            weatherInforSummary.currentWindSpeed = jsonObject1.getJSONObject("wind").getInt("speed");
            // Replaces the windDirection copied in doInBackground with the response's degree
            // value.
            weatherInforSummary.currentWindDirection = jsonObject1.getJSONObject("wind").getInt("deg");
            weatherInforSummary.currentDescription = jsonObject1.getJSONArray("weather").getJSONObject(0).getString("description");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
