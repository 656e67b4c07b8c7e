/*
 * Shows the stored details of one property as a read-only dialog sized to 90% of the screen. The
 * intent carries several lists indexed in parallel, one entry per polygon, plus the ID of the
 * polygon to show. The code finds the index whose polygon ID matches and takes the address,
 * approval date, area, value and owner from that index in the other lists. It also fills a
 * property type spinner from a fixed list, and OK closes the dialog.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class PropertiesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent mps = getIntent();

        // These lists are read by the same index as propertyPolygonID below, so entry i of each
        // one must describe the same polygon.
        ArrayList<Double> polygonLats = (ArrayList<Double>) mps.getSerializableExtra("lats");
        ArrayList<Double> polygonLons = (ArrayList<Double>) mps.getSerializableExtra("lons");
        String curPolygonId = mps.getStringExtra("PolygonID");
        ArrayList<String> propertyApprovedOn = (ArrayList<String>) mps.getExtras().getSerializable("propertyApprovedOn");

        ArrayList<String> approverIDs = (ArrayList<String>) mps.getExtras().getSerializable("propertyApprovedBy");

        ArrayList<String> polygonIDs = mps.getExtras().getStringArrayList("propertyPolygonID");

        ArrayList<Date> lastModified = (ArrayList<Date>) mps.getExtras().getSerializable("propertyLastModified");

        ArrayList<String> polygonAddress = mps.getExtras().getStringArrayList("propertyAddresses");

        ArrayList<Double> polygonAreas = (ArrayList<Double>)  mps.getSerializableExtra("PolygonsArea");

        ArrayList<Double> propertyValues = (ArrayList<Double>)mps.getSerializableExtra("propertyValues");

        ArrayList<String> propertyOwner = (ArrayList<String>) mps.getExtras().getSerializable("propertyOwnedBy");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        setContentView(R.layout.properties);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // These values are shown when no polygon ID matches: blank text and 0.
        String localName = "";
        double localArea = 0;
        double propertyValue = 0;
        String approvedOn = "";
        String propertyOwnedBy = "";

        // The loop does not stop at a match, so if an ID appears twice the later entry wins; for
        // IDs ["a","b","a"] and a current ID of "a", index 2 is shown.
        for (int i = 0; i < polygonIDs.size(); i++) {
            if (polygonIDs.get(i).equals(curPolygonId)) {
                localName = polygonAddress.get(i);
                approvedOn = propertyApprovedOn.get(i);
                // Area and value are unboxed from Double, so a null entry at the matching index
                // throws here.
                localArea = polygonAreas.get(i);
                propertyValue = propertyValues.get(i);
                propertyOwnedBy = propertyOwner.get(i);
            }
        }

        // Display location name
        TextView nameText = (TextView) findViewById(R.id.street_address);
        nameText.setText(localName);

        // Display approval date
        TextView approvedOnText = (TextView) findViewById(R.id.property_approved_on);
        approvedOnText.setText(approvedOn);

        // Display value
        TextView valueText = (TextView) findViewById(R.id.property_value_amount);
        // The cast truncates toward zero: 1234.9 shows as "1234" and -2.7 as "-2".
        valueText.setText(String.valueOf((int) propertyValue));

        // Display area
        TextView areaText  = (TextView) findViewById(R.id.property_area_value);
        areaText.setText(String.valueOf((int) localArea));

        // Owned by
        TextView ownedByText  = (TextView) findViewById(R.id.online_save_owned_by);
        ownedByText.setText(propertyOwnedBy);

        // Load property types
        Spinner dropdown_type = (Spinner) findViewById(R.id.spinner_properties_type);
        // The spinner starts on "Residential"; no shown code reads the chosen type back.
        String[] items_type = new String[]{"Residential","Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital", "Police Station", "School", "National Park",
                "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy", "Hotel", "Market"};
        ArrayAdapter<String> adapter_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_type);
        dropdown_type.setAdapter(adapter_type);



        // Window is 90% of each screen dimension, for example 1080x1920 becomes 972x1728.
        getWindow().setLayout((int) (width*.9), (int) (height*.9));

        // OK
        View myView = getWindow().getDecorView().getRootView();
        Button okButton = (Button) myView.findViewById(R.id.online_save_ok_button);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setting a result.
                finish();
            }
        });
    }
}
