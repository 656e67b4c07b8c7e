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

public class GetMyWeatherInformation extends AsyncTask<Object, String, OWMData> {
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
     * Callback that receives the finished forecast and current-weather result.
     */
    public interface AsyncResponse {
        void processFinish(OWMData output);
    }

    public AsyncResponse delegate=null;

    public GetMyWeatherInformation(AsyncResponse delegate){
        this.delegate = delegate;
    }

    @Override
    protected OWMData doInBackground(Object... params) {
        // params[0] is the forecast URL and params[1] the current-weather URL; fewer than two
        // params throws ArrayIndexOutOfBoundsException.
        url = params[0].toString();

        // Retrieve current weather data
        String urlCurrent = params[1].toString();

        // Create a new DownloadUrl object
        DownloadUrl downloadUrl = new DownloadUrl();

        // Get forecast data
        try {
            // On IOException this stays at its previous value, empty on a fresh task, and that
            // value is still added to outputString below, where it parses as no forecast.
            forecastData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Starts empty so a failed current-weather download still leaves a string in outputString
        // at index 1.
        String currentData = "";

        // Getr current data
        try {
            currentData = downloadUrl.readUrl(urlCurrent);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Add the data to the summary object
        weatherInforSummary.temperatureHourly = temperature;
        // These fields are never assigned in this class, so the summary gets null lists here;
        // parseWeather replaces them with filled lists.
        weatherInforSummary.windSpeedHourly = windSpeed;
        weatherInforSummary.descriptionSeries = description;
        // Order matters: parseWeather reads the forecast at index 0 and the current data at
        // index 1.
        weatherInforSummary.outputString.add(forecastData);
        weatherInforSummary.outputString.add(currentData);
        weatherInforSummary.currentWindDirection = windDirection;

        // Return object to onPostExecute
        OWMData owmData = new OWMData(weatherInforSummary);
        return owmData;
    }

    /**
     * Runs the download again, parses the result and passes it to the delegate
     */
    protected void onPostExecute(Object... params) {

        // Calling doInBackground here repeats both downloads on the calling thread and appends two
        // more strings to the shared outputString, so index 0 and 1 still hold the first run's
        // data.
        ArrayList<String> s = new ArrayList<String>();

        // Add the OWM object payload
        s.addAll(doInBackground(params).weatherInforSummary.outputString);
        parseWeather(s);
        OWMData ac = new OWMData(weatherInforSummary);

        // Throws NullPointerException if the task was built with a null delegate.
        delegate.processFinish(ac);

    }

    /**
     * Parse JSON from OWM
     */
    public void parseWeather(ArrayList<String> jsonDataList) {

        // Expects at least two entries: the forecast JSON at 0 and the current-weather JSON at 1.
        String jsonData = jsonDataList.get(0);
        JSONArray jsonArray = null;

        // Lists are recreated on every call, so a second parse replaces rather than appends; a
        // JSON error mid-loop keeps only the entries read so far.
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
                // Kelvin to Celsius by subtracting 273; getInt truncates decimals first, so 293.7
                // becomes 293 and then 20.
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

        try {
            jsonObject1 = new JSONObject(jsonData1);
            // Same Kelvin conversion as the hourly values.
            weatherInforSummary.currentTemperature = jsonObject1.getJSONObject("main").getInt("temp") - 273;
            weatherInforSummary.currentHumidity = jsonObject1.getJSONObject("main").getInt("humidity");
            weatherInforSummary.currentWindSpeed = jsonObject1.getJSONObject("wind").getInt("speed");
            // Overwrites the windDirection copied in doInBackground with the degree value from the
            // response.
            weatherInforSummary.currentWindDirection = jsonObject1.getJSONObject("wind").getInt("deg");
            weatherInforSummary.currentDescription = jsonObject1.getJSONArray("weather").getJSONObject(0).getString("description");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
