/*
 * Shows a route summary popup with three values. The total distance is converted to the LengthUnit
 * extra and shown with one decimal, the total time is shown as hours, minutes and seconds, and the
 * source label is chosen by SearchDataBaseType. The window covers 80% of the screen width and 30%
 * of its height, and OK closes it.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class NavigationDirectionPopup extends Activity {
    /**
     * onCreate replaces this default with the LengthUnit extra. That extra must be present,
     * because convertDistance calls compareTo on it.
     */
    String distanceUnit="km";
    UnitsConverter unitsConverter = new UnitsConverter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        double totalDistance = intent.getDoubleExtra("TotalDistance",0);
        double totalTime=intent.getDoubleExtra("TotalTime",0);
        int paidVersion = intent.getIntExtra("SearchDataBaseType",0);
        distanceUnit = intent.getStringExtra("LengthUnit");

        // Multiplies the received total by 1000 before conversion. For a unit other than km, cm,
        // ft or mi, the number shown is this scaled value.
        totalDistance*=1000;
        setContentView(R.layout.navigation_direction_summary);

        TextView perimeter_text = (TextView) findViewById(R.id.nav_total_dis_text);
        perimeter_text.setText("Total distance ("+distanceUnit+"):" );

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        getWindow().setLayout((int)(width*.8), (int)(height*.3));

        TextView distanceText = (TextView) findViewById(R.id.nav_total_dis_val);
        // %.1f rounds to one decimal in the device's default locale, so the decimal separator may
        // be a comma.
        distanceText.setText(String.format( "%.1f", convertDistance(totalDistance)));

        TextView timeText = (TextView) findViewById(R.id.nav_total_time_val);
        timeText.setText(secondsToStr((long)totalTime));

        TextView paidText = (TextView) findViewById(R.id.nav_source_val);

        // 0 shows Google, and 0 is also the result when the extra is missing. Any other value
        // shows Open Source.
        if(paidVersion==0)
            paidText.setText("Google");
        else
            paidText.setText("Open Source");

        Button okButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.nav_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    // Splits a duration given in seconds into hours, minutes and seconds
    private String secondsToStr(long t)
    {

        // The long is cast to int. For t = 3725: h = 1, resM = 125, m = 2, s = 5, giving h: 1 m: 2
        // s: 5.
        int h = quotient(60 * 60, (int)t);
        int resM = (int)t - h * 60 * 60;
        int m = quotient(60, resM);
        int s = resM - m * 60;

        return "h: "+h+" m: "+m+" s: "+s;
    }
    /**
     * Integer division that takes the divisor first, so quotient(60, 125) is 2. An m of zero
     * throws ArithmeticException.
     */
    public int quotient(int m, int n)
    {
        return n/m;
    }

    private double convertDistance(double perimeter){

        if (distanceUnit.compareTo("km")==0)
            perimeter = unitsConverter.meterToKm((float) perimeter);

        else if (distanceUnit.compareTo("cm")==0)
            perimeter = unitsConverter.meterToCm((float) perimeter);

        else if (distanceUnit.compareTo("ft")==0)
            perimeter = unitsConverter.meterToFt((float) perimeter);

        else if (distanceUnit.compareTo("mi")==0)
            perimeter = unitsConverter.meterToMile((float) perimeter);


        return perimeter;
    }


}
