/*
 * Shows one saved marker's name, type, notes, address and distance in a popup covering 99% of the
 * screen width and 66% of its height. The intent carries parallel lists with one entry per marker,
 * and CurrentMarkerId picks the same index from each. The distance is converted to the LengthUnit
 * extra before display, and OK closes the popup.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class PaMMyLocationResults extends Activity {

    /**
     * The LengthUnit extra overwrites this default. With m, or any unit other than km, cm, ft or
     * mi, convertDistance returns the distance unchanged.
     */
    String distanceUnit="m";
    UnitsConverter unitsConverter = new UnitsConverter();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<String> markerNames=getIntent().getExtras().getStringArrayList("Name");
        ArrayList<Double> markerDistances=(ArrayList<Double>) getIntent().getSerializableExtra("Distance");
        ArrayList<Integer> markerIdArr=(ArrayList<Integer>) getIntent().getSerializableExtra("MarkerIds");
        ArrayList<String> markerNotes=getIntent().getExtras().getStringArrayList("Notes");
        ArrayList<String> markerAddresses=getIntent().getExtras().getStringArrayList("Address");
        ArrayList<String> markerTypes=getIntent().getExtras().getStringArrayList("Type");
        // Defaults to 0 when missing. It is used as a list index, so every list read below needs
        // an element at that position, or get throws IndexOutOfBoundsException.
        Integer currentmarkerId=intent.getIntExtra("CurrentMarkerId",0);
        distanceUnit=intent.getStringExtra("LengthUnit");

        String placeName=markerNames.get(currentmarkerId);
        String type=markerTypes.get(currentmarkerId);
        // Unboxes the Double, so a null entry in the distance list throws NullPointerException.
        double distance=markerDistances.get(currentmarkerId);
        String address=markerAddresses.get(currentmarkerId);
        String notes=markerNotes.get(currentmarkerId);

        setContentView(R.layout.places_info);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        TextView distancetext = (TextView) findViewById(R.id.distance_text);
        distancetext.setText("Distance away (" + distanceUnit + "):" );

        TextView nameText = (TextView) findViewById(R.id.place_name);
        nameText.setText(placeName);

        TextView typeText = (TextView) findViewById(R.id.type);
        typeText.setText(type);

        TextView notesText = (TextView) findViewById(R.id.notes);
        notesText.setText(notes);

        TextView distanceText = (TextView) findViewById(R.id.distance);
        // Shows one decimal in the default locale, so a converted 1234.56 shows as 1234.6.
        distanceText.setText(String.format( "%.1f", convertDistance(distance)));

        TextView addressText = (TextView) findViewById(R.id.address);
        // String.valueOf turns a null address into the text null instead of throwing.
        addressText.setText(String.valueOf(address));

        getWindow().setLayout((int)(width*.99), (int)(height*.66));

        Button okButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Picks the converter method by exact string match and narrows the value to float for the
     * call. distanceUnit must not be null, since compareTo is called on it.
     */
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
