/*
 * Activity that shows current weather and an hourly forecast from values passed in its launching
 * Intent. onCreate reads the extras, picks unit labels from the preferred temperature and length
 * units, and converts the readings: temperature from Centigrade to Fahrenheit when chosen, wind
 * speed from m/s through convertSpeeds. It then fills the text views and two GraphView line series
 * whose x values are the sample index times four. Tapping a point maps its x back to that index
 * and shows the matching entries of the shared timeSeries and hourlyDescription fields. The window
 * is sized to 99% of the screen, and the OK button finishes the activity.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.DataPointInterface;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.OnDataPointTapListener;
import com.jjoe64.graphview.series.Series;

import java.util.ArrayList;

public class FillWeatherForm extends Activity {
    /**
     * Kept as fields rather than locals so the tap listeners created in onCreate can update them.
     */
    TextView futureDescription;

    /**
     * Only the two preferred-unit fields are used, copied from the Intent in onCreate.
     */
    UserCredentials userCredentials = new UserCredentials();
    /**
     * Both defaults stay in place when the preferred unit matches none of the names checked below,
     * so the labels read C and m/s.
     */
    String weatherText= "C";
    String speedText= "m/s";
    UnitsConverter unitsConverter = new UnitsConverter();
    TextView futureTimeText;
    /**
     * Kept as fields because the tap listeners index them with the index recovered from a point's
     * x value.
     */
    ArrayList<String> hourlyDescription;
    ArrayList<String> timeSeries;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // The Intent must supply both lists, since the graph loop calls size and get on them with
        // no null check; the wind list needs at least as many entries as the temperature list.
        ArrayList<Integer>  hourlyTemp = intent.getIntegerArrayListExtra("TemperatureHourly");
        ArrayList<Integer>  hourlyWindspeed = intent.getIntegerArrayListExtra("WindSpeedHourly");
        hourlyDescription = intent.getStringArrayListExtra("DescriptionHourly");
        timeSeries = intent.getStringArrayListExtra("timeHourly");
        // Integer extras that are absent fall back to 0.
        int windDirection = intent.getIntExtra("windDirection",0);
        int humidity =intent.getIntExtra("humidity",0);
        String currentDescription =intent.getStringExtra("CurrentDescription");
        int currentTemperature =intent.getIntExtra("CurrentTemperature",0);
        // The key must match the sender's key exactly, or the value silently becomes 0.
        int currentWindSpeed =intent.getIntExtra("CurrentWindSpped",0);
        // Both strings must be non-null, because compareTo is called on them below.
        userCredentials.userPreferredLengthUnit= intent.getStringExtra("LengthUnit");
        userCredentials.UserPreferredTemperatureUnit= intent.getStringExtra("TemperatureUnit");
        // The layout must be set before any findViewById call, or those lookups find no views.
        setContentView(R.layout.weather_display);
        TextView temperature_name_text =(TextView) findViewById(R.id.temperature_name_text);
        // compareTo returning 0 is an exact, case-sensitive match, so only "Centigrade" and
        // "Farenheit" change the label.
        if (userCredentials.UserPreferredTemperatureUnit.compareTo("Centigrade")==0){
            weatherText="C";
        } else if (userCredentials.UserPreferredTemperatureUnit.compareTo("Farenheit")==0){
            weatherText="F";
        }
        temperature_name_text.setText("Temperature ("+weatherText+"):");
        TextView wind_speed_text =(TextView) findViewById(R.id.wind_speed_text);
        // choosing the wind speed unit label for the preferred length unit
        if (userCredentials.userPreferredLengthUnit.compareTo("km")==0){
            speedText="km/h";
        } else if (userCredentials.userPreferredLengthUnit.compareTo("cm")==0){
            speedText="cm/s";
        } else if (userCredentials.userPreferredLengthUnit.compareTo("ft")==0){
            speedText="ft/s";
        } else if (userCredentials.userPreferredLengthUnit.compareTo("mi")==0){
            speedText="mi/h";
        }
        wind_speed_text.setText("Wind speed ("+speedText+"):");

        // Resizes the window to 99% of the display's pixel size; for example, 1080x1920 gives
        // 1069x1900 after the int casts truncate.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        getWindow().setLayout((int)(width *0.99), (int)(height*0.99));

        TextView tempText = (TextView) findViewById(R.id.temperature);
        // The converted value is cast to int, which drops any fraction before it is displayed.
        if (userCredentials.UserPreferredTemperatureUnit.compareTo("Farenheit")==0){
            currentTemperature = (int) unitsConverter.centigradeToFahrenheit(currentTemperature);
        }
        tempText.setText(String.valueOf(currentTemperature));

        TextView windSpeedValueText = (TextView) findViewById(R.id.wind_speed);
        // For example, 5 m/s with unit "km" becomes 5/1000*3600 = 18.0 and is shown as "18".
        windSpeedValueText.setText(String.valueOf((int) convertSpeeds(currentWindSpeed)));

        TextView humidityText = (TextView) findViewById(R.id.humidity);
        humidityText.setText(String.valueOf(humidity));

        TextView windDirectionText = (TextView) findViewById(R.id.wind_direction);
        windDirectionText.setText(String.valueOf(windDirection));

        TextView descriptionText = (TextView) findViewById(R.id.description);
        descriptionText.setText(String.valueOf(currentDescription));

        futureTimeText = (TextView) findViewById(R.id.future_time_text_value);
        futureDescription= (TextView) findViewById(R.id.future_time_description_value);

        GraphView graphTemp = (GraphView) findViewById(R.id.temperature_graph);
        LineGraphSeries<DataPoint> seriesTemperature = new LineGraphSeries<DataPoint>();
        GraphView graphWindSpeed = (GraphView) findViewById(R.id.windspeed_graph);
        LineGraphSeries<DataPoint> seriesWindSpeed = new LineGraphSeries<DataPoint>();

        // The unit check is made once, outside the loop. Sample i is placed at x = i*4, so six
        // samples span x 0 to 20. Increasing x values keep appendData's ordering satisfied, and
        // passing the list size as the maximum means no point is dropped.
        if (userCredentials.UserPreferredTemperatureUnit.compareTo("Farenheit")==0) {
            for (int i = 0; i < hourlyTemp.size(); i++) {
                seriesTemperature.appendData(new DataPoint(i*4, unitsConverter.centigradeToFahrenheit(hourlyTemp.get(i))), true, hourlyTemp.size());
                // The wind list is read with the temperature loop's index, so it must be at least
                // as long as hourlyTemp.
                seriesWindSpeed.appendData(new DataPoint(i*4, convertSpeeds((double) hourlyWindspeed.get(i))), true, hourlyWindspeed.size());
            }
        } else {
            for (int i = 0; i < hourlyTemp.size(); i++) {
                // Temperatures are plotted unchanged in Centigrade, while wind still goes through
                // convertSpeeds.
                seriesTemperature.appendData(new DataPoint(i*4, hourlyTemp.get(i)), true, hourlyTemp.size());
                seriesWindSpeed.appendData(new DataPoint(i*4, convertSpeeds((double) hourlyWindspeed.get(i))), true, hourlyWindspeed.size());
            }
        }

        graphTemp.addSeries(seriesTemperature);
        graphTemp.setTitle("Temperature ("+weatherText+") "+ "hours from midnight" );

        graphWindSpeed.addSeries(seriesWindSpeed);
        // speed is supplied in m/s, need to convert to a user specified units. Length is distance in distance unit speed is distance over time
        graphWindSpeed.setTitle("Wind speed ("+speedText+") "+ "hours from midnight" );
        graphWindSpeed.getGridLabelRenderer().setHorizontalAxisTitle("Time - " + "hrs from midnight");

        // x / 4 undoes the i*4 placement, so a point at x = 12 gives index 3. timeSeries and
        // hourlyDescription must have an entry there, or get throws.
        seriesWindSpeed.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                int x= (int) dataPoint.getX();
                int i = x / 4;

                futureTimeText.setText(timeSeries.get(i));
                futureDescription.setText(hourlyDescription.get(i));
            }
        });

        // Both series share the same x positions, so tapping either graph at one position shows
        // the same time slot.
        seriesTemperature.setOnDataPointTapListener(new OnDataPointTapListener() {
            @Override
            public void onTap(Series series, DataPointInterface dataPoint) {
                int x= (int) dataPoint.getX();
                int i = x / 4;
                futureTimeText.setText(timeSeries.get(i));
                futureDescription.setText(hourlyDescription.get(i));
            }
        });

        Button okButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.ok_button);
        okButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Treats the input as m/s and scales it to match the speedText label; any unit other than the
     * four checked returns the input unchanged. For example, 10 m/s with "mi" gives
     * 10/1609.344*3600, about 22.37 mi/h.
     */
    public double convertSpeeds(double sp){

        double speed = sp;


        if (userCredentials.userPreferredLengthUnit.compareTo("km")==0){
            // Metres to kilometres, then per second to per hour: the same as multiplying by 3.6.
            speed = (sp / 1000) * 3600;
        } else if (userCredentials.userPreferredLengthUnit.compareTo("cm")==0){
            speed = sp * 100;
        } else if (userCredentials.userPreferredLengthUnit.compareTo("ft")==0){
            // The f suffix makes this a float constant widened to double; 2 m/s gives about 6.56
            // ft/s.
            speed = sp * 3.28080010414123f;
        } else if (userCredentials.userPreferredLengthUnit.compareTo("mi")==0){
            speed = (sp / 1609.3439941406250f) * 3600;
        }


        return speed;
    }

}
