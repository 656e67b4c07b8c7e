/*
 * Reads a location, four nearest-place names and distances, a GPS quality number, an address list
 * and the user's units from the launching intent, then fills the places_near_me layout with them.
 * Each distance goes through convertDistance, which reads the length unit kept in userCredentials,
 * so that field is assigned before any conversion. The window is sized to almost the whole screen,
 * and the OK button closes the activity.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class MyLocation extends Activity
{
    Intent intent;
    /**
     * Holds the units read from the intent. convertDistance reads userPreferredLengthUnit from
     * here, so onCreate assigns it before any distance is converted.
     */
    UserCredentials userCredentials = new UserCredentials();
    UnitsConverter unitConverter = new UnitsConverter();
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        // The caller must put a Bundle under the key bundle that carries a Location under
        // MyLocation. Otherwise args or myLocation_loc is null and a later call on it throws.
        Bundle args = getIntent().getParcelableExtra("bundle");
        Location myLocation_loc = args.getParcelable("MyLocation");
        // If the LengthUnit extra is absent, this field is null. The labels below then show the
        // text null, and the compareTo call in convertDistance throws.
        userCredentials.userPreferredLengthUnit=intent.getStringExtra("LengthUnit");
        userCredentials.UserPreferredTemperatureUnit=intent.getStringExtra("TemperatureUnit");

        String closestHospitalName = intent.getStringExtra("ClosestHospitalName");
        // A missing distance extra reads as 0 and is displayed as 0. Only an infinite value leads
        // to an empty field further down.
        double closestHospitalDistance = intent.getDoubleExtra("ClosestHospitalDistance",0);
        String closestSchoolName = intent.getStringExtra("ClosestSchoolName");
        double closestSchoolDistance = intent.getDoubleExtra("ClosestSchoolDistance",0);
        String closestPoliceStationName = intent.getStringExtra("ClosestPoliceStationName");
        double closestPoliceStationDistance = intent.getDoubleExtra("ClosestPoliceStationDistance",0);
        String closestRestaurantName = intent.getStringExtra("ClosestRestaurantName");
        double closestRestaurantDistance = intent.getDoubleExtra("ClosestRestaurantDistance",0);

        int gpsQuality = intent.getIntExtra("GPSQuality",0);
        // This is an unchecked cast, so the extra must be a serialized List of Address. A null or
        // empty list leaves the address text blank.
        List<Address> localAddress=(List<Address>) intent.getSerializableExtra("ClosestAddress");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The layout is inflated before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.places_near_me);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        TextView locationText = (TextView) findViewById(R.id.places_near_me_location);
        // Latitude and longitude are joined by a comma with no space, e.g. 51.5 and -0.12 give
        // 51.5,-0.12.
        locationText.setText(String.valueOf(myLocation_loc.getLatitude())+","+String.valueOf(myLocation_loc.getLongitude()) );

        TextView places_near_Hosp_Distance_text = (TextView) findViewById(R.id.places_near_Hosp_Distance_text);
        places_near_Hosp_Distance_text.setText("Closest Hospital Distance ("+userCredentials.userPreferredLengthUnit+"):" );

        TextView places_near_Police_Distance_text = (TextView) findViewById(R.id.places_near_Police_Distance_text);
        places_near_Police_Distance_text.setText("Closest Police Distance ("+userCredentials.userPreferredLengthUnit+"):" );

        TextView places_near_School_Distance_text = (TextView) findViewById(R.id.places_near_School_Distance_text);
        places_near_School_Distance_text.setText("Closest School Distance ("+userCredentials.userPreferredLengthUnit+"):" );

        TextView places_near_Restaurant_Distance_text = (TextView) findViewById(R.id.places_near_Restaurant_Distance_text);
        places_near_Restaurant_Distance_text.setText("Closest Restaurant Distance ("+userCredentials.userPreferredLengthUnit+"):" );

        TextView closestHospText= (TextView) findViewById(R.id.mylocation_closest_hospital_name);
        closestHospText.setText(closestHospitalName);

        TextView closestHospDist= (TextView) findViewById(R.id.closest_hospital_distance);
        // The double from convertDistance is truncated by the int cast, so a converted 1.9 shows
        // as 1. Positive infinity skips conversion and leaves the field empty.
        if(!Double.isInfinite(closestHospitalDistance))
            closestHospDist.setText(String.valueOf((int)convertDistance(closestHospitalDistance)));
        else
            closestHospDist.setText("");

        String addressString="";
        if(localAddress!=null)
        {
            if(!localAddress.isEmpty())
            {
                // Only the first line of the first address is used.
                addressString = localAddress.get(0).getAddressLine(0);
                Log.i("Add 1", "onCreate: "+localAddress.get(0).getAddressLine(0));
            }
        }
        TextView addressText= (TextView) findViewById(R.id.mylocation_approximate_address);
        addressText.setText(addressString);

        TextView closestSchoolText= (TextView) findViewById(R.id.closest_school_name);
        closestSchoolText.setText(closestSchoolName);

        TextView closestSchoolDist= (TextView) findViewById(R.id.closest_school_distance);
        if(!Double.isInfinite(closestSchoolDistance))
            closestSchoolDist.setText(String.valueOf((int)convertDistance(closestSchoolDistance)));
        else
            closestSchoolDist.setText("");

        TextView closestPoliceText= (TextView) findViewById(R.id.closest_police_station_name);
        closestPoliceText.setText(closestPoliceStationName);

        TextView closestPoliceDist= (TextView) findViewById(R.id.closest_police_station_distance);
        if(!Double.isInfinite(closestPoliceStationDistance))
            closestPoliceDist.setText(String.valueOf((int)convertDistance(closestPoliceStationDistance)));
        else
            closestPoliceDist.setText("");

        TextView closestRestaurantText= (TextView) findViewById(R.id.closest_restaurant_name);
        closestRestaurantText.setText(closestRestaurantName);

        TextView closestRestaurantDist= (TextView) findViewById(R.id.closest_restaurant_distance);
        if(!Double.isInfinite(closestRestaurantDistance))
            closestRestaurantDist.setText(String.valueOf((int)convertDistance(closestRestaurantDistance)));
        else
            closestRestaurantDist.setText("");

        TextView gpsText= (TextView) findViewById(R.id.gps_quality);
        gpsText.setText(String.valueOf(gpsQuality));

        // Sizes the window to 99% of the display width and height measured above, truncated to
        // whole pixels.
        getWindow().setLayout((int)(width*.99), (int)(height*.99));

        // The button is found through the window's root view. Pressing it finishes the activity.
        Button okButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.online_ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Calls the unitConverter method whose unit matches userPreferredLengthUnit exactly: km, cm,
     * ft or mi. Any other unit, such as m, returns the input unchanged, so 1234.5 stays 1234.5.
     * The value is narrowed to float for the call and widened back to double.
     */
    private double convertDistance(double perimeter){

        if (userCredentials.userPreferredLengthUnit.compareTo("km")==0)
            perimeter = unitConverter.meterToKm((float) perimeter);
        else if (userCredentials.userPreferredLengthUnit.compareTo("cm")==0)
            perimeter = unitConverter.meterToCm((float) perimeter);
        else if (userCredentials.userPreferredLengthUnit.compareTo("ft")==0)
            perimeter = unitConverter.meterToFt((float) perimeter);
        else if (userCredentials.userPreferredLengthUnit.compareTo("mi")==0)
            perimeter = unitConverter.meterToMile((float) perimeter);

        return perimeter;  }
}
