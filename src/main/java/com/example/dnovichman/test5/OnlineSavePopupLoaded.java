/*
 * Shows a popup form, prefilled from intent extras, for editing and saving a pin, line or polygon
 * whose coordinates arrive as parallel latitude and longitude lists. onCreate reads the extras
 * into a LocalDataType and the UserCredentials field. It picks a layout by the CreatedObject code
 * (1 pin, 2 line, 3 polygon, or the no-object layout when no coordinates came) and records that
 * choice in objectNow, which selects the wiring block that runs next. Lines and polygons show a
 * length, and polygons also an area and acres, converted by convertDistance and convertAreas. Save
 * copies the form into the shared DatabaseDataType, starts the matching write thread and closes
 * the popup.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

////////////////////////////////////////////////////////////////////////////////////////////////////
/// OnlineSavePopupLoaded
/// This class is responsible for allowing the user to write metadata and data regarding a newly saved feature
////////////////////////////////////////////////////////////////////////////////////////////////////
public class OnlineSavePopupLoaded extends Activity {

    /**
     * Found again after each setContentView, because each layout has its own progressbar_view.
     * Save shows it, and the write thread's callback hides it with GONE.
     */
    LinearLayout progressbarLayout;

    //Initialize common data
    DatabaseDataType databaseDataType = new DatabaseDataType();
    /**
     * Filled in onCreate from the intent extras. convertAreas and convertDistance read its length
     * unit, and every write thread receives it.
     */
    UserCredentials userCredentials = new UserCredentials();
    /**
     * Shared by the display conversions and the acre figure shown for polygons.
     */
    UnitsConverter unitsConverter = new UnitsConverter();

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    /// onCreate
    ///
    /// This function is called when the class is first initialized
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Everything below runs once per popup, so the form always reflects the extras of the
		// intent that opened it.
		super.onCreate(savedInstanceState);

        //Initialize local variables
        Intent mps = getIntent();
        // Both coordinate lists are read unchecked as serialized ArrayLists. They are used as
        // pairs by index, so lons must be at least as long as lats.
        ArrayList<Double> lats = (ArrayList<Double>) mps.getSerializableExtra("lats");
        ArrayList<Double> lons = (ArrayList<Double>) mps.getSerializableExtra("lons");

        // Holds only the incoming values used to prefill the form. What gets saved is read back
        // from the views when save is pressed, not from this object.
        LocalDataType localDataType = new LocalDataType();

                //Convert the received coordinates to LatLng
                ArrayList<LatLng> arrayLatLng = new ArrayList<>();
                // Pairs lats.get(i) with lons.get(i). For example, lats [1.0, 2.0] and lons [3.0,
                // 4.0] give the points (1,3) and (2,4).
                for (int i = 0; i < lats.size(); i++) {
                    arrayLatLng.add(new LatLng(lats.get(i),lons.get(i)));
                }
                // The whole shape is added as one list of points, so each popup adds exactly one
                // geometry entry to arrayLatLon.
                databaseDataType.arrayLatLon.add(arrayLatLng);

        //Get the user email
        String userEmail = mps.getStringExtra("UserEmail");

                //Get the user's location
                Bundle bundle = getIntent().getParcelableExtra("bundle");
                // The location is nested inside a Bundle passed as the "bundle" extra, so it takes
                // two lookups.
                Location myLocation_loc = bundle.getParcelable("MyLocation");

        //Get the user's settings
                userCredentials.userCountry = mps.getStringExtra("UserCountry");
                userCredentials.userDistrict = mps.getStringExtra("UserDistrict");
                userCredentials.userEmail = userEmail;
                userCredentials.userLatLngPosition = new LatLng(myLocation_loc.getLatitude(), myLocation_loc.getLongitude());
                // The cast binds to the accuracy alone, and the division is then done in ints. For
                // example, an accuracy of 12.7 with the default divisor of 5 gives 12 / 5 = 2.
                userCredentials.userGPSQuality = (int) myLocation_loc.getAccuracy()/mps.getIntExtra("UserGPSAccuracy",5);
                userCredentials.userPreferredLengthUnit = mps.getStringExtra("LengthUnit");
                userCredentials.currency = mps.getStringExtra("Currency");

        //Get the feature's data from the main activity
                localDataType.makePublic = mps.getBooleanExtra("Make_Public",true);
                localDataType.buildingHeight = mps.getFloatExtra("Building_Height",0);
                localDataType.value = mps.getDoubleExtra("Value",0);
                localDataType.owner = mps.getStringExtra("Owner");
                localDataType.reason = mps.getStringExtra("Reason");
                localDataType.name = mps.getStringExtra("Name");
                localDataType.kmlType = mps.getStringExtra("Type");
                localDataType.address_1 = mps.getStringExtra("Address_1");
                localDataType.address_2 = mps.getStringExtra("Address_2");
                localDataType.address_3 = mps.getStringExtra("Address_3");
                localDataType.address_4 = mps.getStringExtra("Address_4");
                localDataType.createdOn = mps.getStringExtra("CreatedOn");
                localDataType.createdBy = mps.getStringExtra("CreatedBy");
        // Drives the whole layout choice. Code 1 gets the pin form, 2 the line form with a
        // road-type spinner, 3 the land form with perimeter, area and building height.
        int objType = mps.getExtras().getInt("CreatedObject");

        // Logs a few prefill values under the "Helloworld" tag, which helps when checking what the
        // caller sent.
        Log.i("Helloworld", "onCreate: " + localDataType.address_1+localDataType.address_4+localDataType.name+localDataType.value);

        // Records which wiring block runs after the layout is set: 0 for the no-object popup, 1
        // for a pin, 2 for a line or polygon. Any other objType with coordinates leaves it at 0.
        int objectNow = 0;

        //Initialize the screen layout to be presented to the user
                DisplayMetrics dm = new DisplayMetrics();
                // The screen size in pixels is used later to size the popup window as a fraction
                // of the display.
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                int height = dm.heightPixels;

        //Get address from coordinates
                Geocoder geocoder;
                geocoder = new Geocoder(getApplicationContext());

        //If there is a data regarding a feature saved, present the data layout (according to feature type)
                if ((lats.size() != 0) && !(lats.isEmpty())) {
                    if (objType == 1) {
                        // Condition layout for online save pin:
                        try {
                            // Asks for one address at the last supplied point. An IOException, for
                            // example from having no network, is only printed, so the layout setup
                            // still goes ahead.
                            geocoder.getFromLocation(lats.get(lats.size()-1), lons.get(lons.size()-1), 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Set the layout:
                        setContentView(R.layout.online_save_address);
                        // Must run after setContentView, because findViewById searches the layout
                        // that is currently set.
                        progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);

                        //Initial text/checkbox/spinner setup:
                        TextView currentText = (TextView) findViewById(R.id.online_save_created_by);
                        currentText.setText(localDataType.createdBy);

                        TextView currencyText = (TextView) findViewById(R.id.value_text_name);
                        // The label names the user's currency, for example "Value (USD):" when the
                        // Currency extra is USD.
                        currencyText.setText("Value (" + userCredentials.currency + "):");

                        TextView nameText = (TextView) findViewById(R.id.online_save_name);
                        nameText.setText(localDataType.name);
                        nameText = (TextView) findViewById(R.id.online_save_value);
                        // The double is shown as text, for example 1500 shows as "1500.0". On
                        // save, this text is parsed back and cut to an int.
                        nameText.setText(String.valueOf(localDataType.value));
                        nameText = (TextView) findViewById(R.id.online_save_owned_by);
                        nameText.setText(localDataType.owner);
                        nameText = (TextView) findViewById(R.id.online_save_comments);
                        nameText.setText(localDataType.reason);

                        TextView buildingHeightText = (TextView) findViewById(R.id.property_building_height);
                        buildingHeightText.setText(String.valueOf(localDataType.buildingHeight));
                        CheckBox makePublictText = (CheckBox) findViewById(R.id.makepublic_checkbox);
                        // The checkbox starts from the Make_Public extra, and its state at save
                        // time is what gets stored.
                        makePublictText.setChecked(localDataType.makePublic);

                        //Pin type spinner population
                        Spinner dropdown_pin_type = (Spinner) findViewById(R.id.spinner_pin_type);
                        // The adapter matches kmlType against these labels by exact text, so a
                        // saved type must be spelled exactly as it appears here to be preselected.
                        String[] items_pin_type = new String[]{"Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital",
                                "Police Station", "School", "National Park", "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy",
                                "Hotel","Market"};
                        ArrayAdapter<String> adapter_pin_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_pin_type);
                        dropdown_pin_type.setAdapter(adapter_pin_type);
                        // getPosition returns the index of an exact match, for example "Hotel"
                        // gives 15, and -1 when there is no match. On -1 the spinner keeps its
                        // first item, "Residential".
                        int spinnerPositionDistrict = adapter_pin_type.getPosition(localDataType.kmlType);
                        if (spinnerPositionDistrict > -1) {dropdown_pin_type.setSelection(spinnerPositionDistrict);}

                        // Sends the pin to the objectNow 1 block, which fills the address and date
                        // fields and wires save to the pin write thread.
                        objectNow = 1;
                    }
                    else if ((objType == 2) || (objType == 3)) {
                        // Condition layout for online save line or polygon:
                        try {
                            // The same single-address lookup as for pins, using the last vertex of
                            // the line or polygon.
                            geocoder.getFromLocation(lats.get(lats.size()-1), lons.get(lons.size()-1), 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (objType == 2) {
                            // Set layout:
                            setContentView(R.layout.online_save_object);
                            // In the line layout, perimeter_text serves as the length label, so
                            // only the label text differs from the land layout.
                            progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);
                            TextView lengthText = (TextView) findViewById(R.id.perimeter_text);
                            lengthText.setText("Length (" + userCredentials.userPreferredLengthUnit + "):");

                            TextView areaText = (TextView) findViewById(R.id.area_text);
                            // The unit gets a "^2" suffix, for example "Area (ft^2):" when the
                            // preferred unit is ft.
                            areaText.setText("Area (" + userCredentials.userPreferredLengthUnit + "^2):");
                            TextView currencyText = (TextView) findViewById(R.id.value_text_name);
                            currencyText.setText("Value (" + userCredentials.currency + "):");
                            //Initial text populating:

                            TextView nameText = (TextView) findViewById(R.id.online_object_save_name);
                            nameText.setText(localDataType.name);
                            nameText = (TextView) findViewById(R.id.online_save_value);
                            nameText.setText(String.valueOf(localDataType.value));
                            nameText = (TextView) findViewById(R.id.online_save_owned_by);
                            nameText.setText(localDataType.owner);
                            nameText = (TextView) findViewById(R.id.online_save_comments);
                            nameText.setText(localDataType.reason);

                        } else if (objType == 3) {
                            // Set layout:
                            setContentView(R.layout.online_save_object_land);
                            // The land layout also has a height_text label, set below, and the
                            // property_building_height and makepublic views that the objectNow 2
                            // block fills for polygons.
                            progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);
                            TextView perimeterText = (TextView) findViewById(R.id.perimeter_text);
                            perimeterText.setText("Perimeter (" + userCredentials.userPreferredLengthUnit + "):");

                            TextView areaText = (TextView) findViewById(R.id.area_text);
                            areaText.setText("Area (" + userCredentials.userPreferredLengthUnit + "^2):");
                            TextView currencyText = (TextView) findViewById(R.id.value_text_name);
                            currencyText.setText("Value (" + userCredentials.currency + "):");
                            TextView buildingHeightText = (TextView) findViewById(R.id.height_text);
                            buildingHeightText.setText("Building height (" + userCredentials.userPreferredLengthUnit + "):");
                            //Initial text populating:
                            TextView nameText = (TextView) findViewById(R.id.online_object_save_name);
                            nameText.setText(localDataType.name);
                            nameText = (TextView) findViewById(R.id.online_save_value);
                            nameText.setText(String.valueOf(localDataType.value));
                            nameText = (TextView) findViewById(R.id.online_save_owned_by);
                            nameText.setText(localDataType.owner);
                            nameText = (TextView) findViewById(R.id.online_save_comments);
                            nameText.setText(localDataType.reason);

                        }
                        // Lines and polygons get a popup of 99% of the screen in each direction,
                        // for example 1069 by 1900 pixels on a 1080 by 1920 display.
                        getWindow().setLayout((int)(width*.99),(int)(height*.99));
                        // Lines and polygons share the objectNow 2 block, which then branches on
                        // objType again for type, length and area.
                        objectNow = 2;
                    }
                }
                else {
                    // No object selected: show the no-object layout
                    setContentView(R.layout.online_save_no_object);
                    // The no-object layout still looks up its progress bar, and objectNow 0 later
                    // sizes the window small and wires only a close button.
                    progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);
                    objectNow = 0;
                }
                // This block runs only for objType 2 or 3, since only those set objectNow to 2.
                if (objectNow == 2) {
                    // Gives the perimeter and area shown below. convertDistance and convertAreas
                    // treat its results as meters and square meters.
                    GeometricCalculations calcs = new GeometricCalculations();

                    // Set save view of address and user name:
                    TextView countryText = (TextView) findViewById(R.id.online_save_address_line4);
                    // The four address extras fill the address line fields, and save reads those
                    // same field ids back, so any user edits here are what gets stored.
                    countryText.setText(localDataType.address_4);
                    TextView stateText = (TextView) findViewById(R.id.online_save_address_line3);
                    stateText.setText(localDataType.address_3);
                    TextView streetText = (TextView) findViewById(R.id.online_save_address_line1);
                    streetText.setText(localDataType.address_1);
                    TextView localityText = (TextView) findViewById(R.id.online_save_address_line2);
                    localityText.setText(localDataType.address_2);

                    TextView createdByText = (TextView) findViewById(R.id.online_save_created_by);
                    createdByText.setText(localDataType.createdBy);

                    TextView lastModifiedByText = (TextView) findViewById(R.id.online_save_last_modified_by);
                    // Last-modified-by always shows the current user's email, while created-by
                    // keeps the value from the CreatedBy extra.
                    lastModifiedByText.setText(userEmail);

                    // Set save view of pin/line/poly type :
                    if (objType == 1) {
                        //Pin type spinner population
                        Spinner dropdown_pin_type = (Spinner) findViewById(R.id.spinner_pin_type);
                        String[] items_pin_type = new String[]{"Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital",
                                "Police Station", "School", "National Park", "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy",
                                "Hotel", "Market"};
                        ArrayAdapter<String> adapter_land_type = new ArrayAdapter<String>(OnlineSavePopupLoaded.this, android.R.layout.simple_spinner_dropdown_item, items_pin_type);
                        dropdown_pin_type.setAdapter(adapter_land_type);
                        int spinnerPositionDistrict = adapter_land_type.getPosition(localDataType.kmlType);
                        if (spinnerPositionDistrict > -1) {dropdown_pin_type.setSelection(spinnerPositionDistrict);}

                    } else if ((objType == 2) || (objType == 3)) {
                        //Type spinner population (only for polylines & polygons)

                        if (objType == 2) {
                            // Line features use road and waterway categories instead of building
                            // categories. For example, kmlType "Railroad" preselects index 8.
                            Spinner dropdown_line_type = (Spinner) findViewById(R.id.spinner_road_type);
                            String[] items_line_type = new String[]{"Paved Lane", "Unpaved Lane", "Paved Highway", "Unpaved Highway", "Paved Street", "Unpaved Street", "Paved Multilane", "Unpaved Multilane", "Railroad", "River"};
                            ArrayAdapter<String> adapter_land_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_line_type);
                            dropdown_line_type.setAdapter(adapter_land_type);
                            int spinnerPositionDistrict = adapter_land_type.getPosition(localDataType.kmlType);
                            if (spinnerPositionDistrict > -1) {dropdown_line_type.setSelection(spinnerPositionDistrict);}

                        } else {
                            // Polygons reuse the pin category labels, so a land type matches on
                            // the same exact text.
                            Spinner dropdown_land_type = (Spinner) findViewById(R.id.spinner_land_type);
                            String[] items_land_type = new String[]{"Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital", "Police Station", "School", "National Park", "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy", "Hotel", "Market"};
                            ArrayAdapter<String> adapter_land_type = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items_land_type);
                            dropdown_land_type.setAdapter(adapter_land_type);
                            int spinnerPositionDistrict = adapter_land_type.getPosition(localDataType.kmlType);
                            if (spinnerPositionDistrict > -1) {dropdown_land_type.setSelection(spinnerPositionDistrict);}
                        }
                    }

                    // Set save view of the length of the object saved :
                    if ((objType == 2) || (objType == 3)) {
                        // The shape's length is converted to the preferred unit and then truncated
                        // for display. For example, 1234.9 m in meters shows "1234".
                        double total = calcs.calculatePerimeter(lats,lons);
                        TextView totalText = (TextView) findViewById(R.id.help_popup_text2);
                        totalText.setText(String.valueOf((int)(convertDistance(total))));
                    }

                    // Set save view of the area of the object saved:
                    if (objType == 3) {
                        // Area is computed only for polygons, because only the land layout has the
                        // help_popup_text4 and acre_value views.
                        double area = calcs.calculateArea(lats,lons);
                        TextView areaText = (TextView) findViewById(R.id.help_popup_text4);
                        // The displayed area is truncated to a whole number, for example 99.8
                        // square units shows "99".
                        areaText.setText(String.valueOf((int)(convertAreas(area))));

                        areaText = (TextView) findViewById(R.id.acre_value);
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Acres keep two decimals through the DecimalFormat pattern "0.00". The
                        // meter value is passed as a float.
                        areaText.setText(df.format(unitsConverter.meterToAcre((float) area)));

                        TextView buildingHeightText = (TextView) findViewById(R.id.property_building_height);
                        // The land layout's height and public fields are filled here and not in
                        // the layout branch above, because only polygons have these views among
                        // the objectNow 2 forms.
                        buildingHeightText.setText(String.valueOf(localDataType.buildingHeight));
                        CheckBox makePublictText = (CheckBox) findViewById(R.id.makepublic_checkbox);
                        makePublictText.setChecked(localDataType.makePublic);
                    }

                    //Set the created on/last modified on dates
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String currentDateandTime = sdf.format(new Date());
                    TextView createdOnText = (TextView) findViewById(R.id.online_save_created_on);
                    TextView lastModifiedText = (TextView) findViewById(R.id.online_save_last_modified_on);

                    // The created-on field keeps the feature's original timestamp from the extras,
                    // while last-modified-on gets the current time.
                    if (objType != 0) {
                        createdOnText.setText(localDataType.createdOn);
                        lastModifiedText.setText(currentDateandTime);
                    }

                    // The buttons are looked up from the window's root view, which contains the
                    // content layout set above.
                    View myView = getWindow().getDecorView().getRootView();
                    //Cancel button actions
                    Button cancelButton = (Button) myView.findViewById(R.id.online_save_cancel_button);
                    // Cancel closes the popup without touching databaseDataType, so nothing is
                    // queued for writing.
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    // Save reads each field at click time, so any edits the user made to the
                    // prefilled values are the ones stored.
                    Button saveButton = (Button) myView.findViewById(R.id.online_save_button);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The progress bar is shown before the lists are filled and the write
                            // starts, and only the thread's callback hides it again.
                            progressbarLayout.setVisibility(View.VISIBLE);

                            // The line and land layouts name their name field
                            // online_object_save_name, while the pin form uses online_save_name.
                            TextView nameText = (TextView) findViewById(R.id.online_object_save_name);
                            // Each feature* list in databaseDataType gets exactly one
                            // entry per save. The write threads rely on entries at the same index
                            // belonging together, so every list must receive its add.
                            databaseDataType.featureName.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_owned_by);
                            databaseDataType.featureOwnedBy.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_created_by);
                            databaseDataType.featureCreatedBy.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_created_on);
                            databaseDataType.featureCreatedOn.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_last_modified_on);
                            databaseDataType.featureLastModifiedOn.add(nameText.getText().toString());
                            // Last-modified-by is taken from the UserEmail extra, not from the
                            // text view that shows it.
                            databaseDataType.featureLastModifiedBy.add(userEmail);
                            nameText = (TextView) findViewById(R.id.online_save_value);
                            int val = 0;
                            try{
                                // The field is filled from the saved double, such as "1500.0", so
                                // decimals are read and cut to whole units. Other text leaves val at 0.
                                val = (int) Double.parseDouble(nameText.getText().toString());
                            }catch(NumberFormatException e){
                                System.out.print(e.getMessage());
                            }
                            databaseDataType.featureValue.add(val);
                            nameText = (TextView) findViewById(R.id.online_save_address_line1);
                            databaseDataType.featureAddress1.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_address_line2);
                            databaseDataType.featureAddress2.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_address_line3);
                            databaseDataType.featureAddress3.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_address_line4);
                            databaseDataType.featureAddress4.add(nameText.getText().toString());
                            // Each new save starts unapproved, with an empty approver and an empty
                            // approval time.
                            databaseDataType.featureApproved.add(false);
                            TextView commentsText = (TextView) findViewById(R.id.online_save_comments);
                            databaseDataType.featureReason.add(commentsText.getText().toString());
                            databaseDataType.featureApprovedBy.add("");
                            databaseDataType.featureApprovedOn.add("");

                            if ((objType == 1) || (objType == 3)) {
                                TextView buildingHeightText = (TextView) findViewById(R.id.property_building_height);
                                // An empty or non-numeric height is saved as 0, like the value.
                                databaseDataType.featureBuildingHeight.add(OnlineSavePopup.buildingHeight(buildingHeightText));
                                // For polygons, the public flag comes from the checkbox state at
                                // the moment save is clicked.
                                CheckBox makePublicText = (CheckBox) findViewById(R.id.makepublic_checkbox);
                                databaseDataType.featureMakePublic.add(makePublicText.isChecked());
                            } else {
                                // Lines have no height or public field, so they store a height of
                                // 0 and are marked public. This still gives these two lists their
                                // single entry.
                                databaseDataType.featureBuildingHeight.add(0F);
                                databaseDataType.featureMakePublic.add(true);

                            }
                            // The type is read from whichever spinner belongs to the current
                            // layout: land types for polygons, road types for lines.
                            if (objType == 3) {
                                Spinner landType = (Spinner) findViewById(R.id.spinner_land_type);
                                databaseDataType.featureType.add(landType.getSelectedItem().toString());
                            } else if (objType == 2) {
                                Spinner roadType = (Spinner) findViewById(R.id.spinner_road_type);
                                databaseDataType.featureType.add(roadType.getSelectedItem().toString());
                            } else {
                                TextView typeText = (TextView) findViewById(R.id.online_line_type);
                                databaseDataType.featureType.add(typeText.getText().toString());
                            }

                            if (objType == 3) {
                                // Polygons go to the land write thread. Its callback only hides
                                // the progress bar, and the output it receives is not otherwise
                                // used.
                                DatabaseWriteLandThread databaseThread = new DatabaseWriteLandThread(new DatabaseWriteLandThread.AsyncResponse() {
                                    @Override
                                    public void processFinish(ThreadDataWrite output) {
                                        progressbarLayout.setVisibility(View.GONE);
                                    }
                                });
                                // The thread receives the shared DatabaseDataType, now holding the
                                // new entries, together with the credentials and the application
                                // context.
                                Object[] object = new Object[]{databaseDataType, userCredentials, getApplicationContext()};
                                databaseThread.execute(object);

                                //Send result to main activity
                                setResult(Activity.RESULT_OK);
                            } else if (objType == 2) {
                                // Lines go to the path write thread, with the same argument array
                                // and the same callback behavior as the land thread.
                                DatabaseWritePathThread databaseThread = new DatabaseWritePathThread(new DatabaseWritePathThread.AsyncResponse() {
                                    @Override
                                    public void processFinish(ThreadDataWritePath output) {
                                        progressbarLayout.setVisibility(View.GONE);
                                    }
                                });
                                Object[] object = new Object[]{databaseDataType, userCredentials, getApplicationContext()};
                                databaseThread.execute(object);
                            }
                            // The popup closes right after starting the write, without waiting for
                            // the thread to finish.
                            finish();
                        }
                    });
                } else if (objectNow == 0) {
                    // The no-object popup is a small box of 90% width and 30% height, for example
                    // 972 by 576 pixels on a 1080 by 1920 display.
                    getWindow().setLayout((int) (width * .9), (int) (height * .3));
                    View myView = getWindow().getDecorView().getRootView();
                    Button closeButton = (Button) myView.findViewById(R.id.help_popup_close);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Close only finishes the popup. This layout has no save path, so
                            // nothing is written.
                            finish();
                        }
                    });

                } else if (objectNow == 1) {
                    // The pin form gets the same 99% window as lines and polygons. Its name,
                    // value, owner, comments, type, height and public fields were already filled
                    // in the layout branch.
                    getWindow().setLayout((int) (width * .99), (int) (height * .99));
                    View myView = getWindow().getDecorView().getRootView();

                    TextView lastModifiedByText = (TextView) findViewById(R.id.online_save_last_modified_by);
                    lastModifiedByText.setText(userEmail);

                    // The pin layout uses its own address view ids: street_address,
                    // locality_edit_text, state_edit_text and country_edit_text. Save reads these
                    // back in the same order as address lines one to four.
                    TextView address4 = (TextView) findViewById(R.id.country_edit_text);
                    address4.setText(localDataType.address_4);
                    TextView address3 = (TextView) findViewById(R.id.state_edit_text);
                    address3.setText(localDataType.address_3);
                    TextView address1 = (TextView) findViewById(R.id.street_address);
                    address1.setText(localDataType.address_1);
                    TextView address2 = (TextView) findViewById(R.id.locality_edit_text);
                    address2.setText(localDataType.address_2);

                   //Set the created on/last modified on dates
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String currentDateandTime = sdf.format(new Date());
                    TextView createdOnText = (TextView) findViewById(R.id.online_save_created_on);
                    TextView lastModifiedText = (TextView) findViewById(R.id.online_save_last_modified_on);

                    if (objType != 0) {
                        createdOnText.setText(localDataType.createdOn);
                        lastModifiedText.setText(currentDateandTime);
                    }

                    TextView createdByText = (TextView) findViewById(R.id.online_save_created_by);
                    createdByText.setText(localDataType.createdBy);

                    //Cancel button actions
                    Button cancelButton = (Button) myView.findViewById(R.id.online_save_cancel_button);
                    // As with the object forms, cancel leaves databaseDataType unchanged.
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    Button saveButton = (Button) myView.findViewById(R.id.online_save_button);
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Pin saves fill the same feature lists as the object forms, but read
                            // the pin layout's field ids.
                            progressbarLayout.setVisibility(View.VISIBLE);
                            TextView nameText= (TextView) findViewById(R.id.online_save_name);
                            databaseDataType.featureName.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_owned_by);
                            databaseDataType.featureOwnedBy.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_created_by);
                            databaseDataType.featureCreatedBy.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_created_on);
                            databaseDataType.featureCreatedOn.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.online_save_last_modified_on);
                            databaseDataType.featureLastModifiedOn.add(nameText.getText().toString());
                            databaseDataType.featureLastModifiedBy.add(userEmail);
                            nameText = (TextView) findViewById(R.id.online_save_value);
                            // Parses the value field, for example "12.9" is stored as 12. An empty
                            // or non-numeric field leaves the value at 0.
                            int val = 0;
                            try{
                                val = (int) Double.parseDouble(nameText.getText().toString());
                            }catch(NumberFormatException e){
                                System.out.print(e.getMessage());
                            }
                            databaseDataType.featureValue.add(val);
                            nameText = (TextView) findViewById(R.id.street_address);
                            databaseDataType.featureAddress1.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.locality_edit_text);
                            databaseDataType.featureAddress2.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.state_edit_text);
                            databaseDataType.featureAddress3.add(nameText.getText().toString());
                            nameText = (TextView) findViewById(R.id.country_edit_text);
                            databaseDataType.featureAddress4.add(nameText.getText().toString());
                            Spinner pinType = (Spinner) findViewById(R.id.spinner_pin_type);
                            // The pin type comes from the selected spinner label, which was preset
                            // from kmlType when it matched one of the labels.
                            databaseDataType.featureType.add(pinType.getSelectedItem().toString());
                            databaseDataType.featureApproved.add(false);
                            TextView buildingHeightText = (TextView) findViewById(R.id.property_building_height);
                            // Pins always carry a building height and a public flag read from the
                            // form, unlike lines.
                            databaseDataType.featureBuildingHeight.add(OnlineSavePopup.buildingHeight(buildingHeightText));
                            CheckBox makePublicText = (CheckBox) findViewById(R.id.makepublic_checkbox);
                            databaseDataType.featureMakePublic.add(makePublicText.isChecked());
                            TextView commentsText = (TextView) findViewById(R.id.online_save_comments);
                            databaseDataType.featureReason.add(commentsText.getText().toString());
                            databaseDataType.featureApprovedBy.add("");
                            databaseDataType.featureApprovedOn.add("");

                            // Pins go to the pin write thread. Its callback does nothing except
                            // hide the progress bar.
                            DatabaseWritePinThread databaseThread = new DatabaseWritePinThread(new DatabaseWritePinThread.AsyncResponse() {
                                @Override
                                public void processFinish(ThreadDataWritePin output) {
                                    progressbarLayout.setVisibility(View.GONE);
                                }
                            });
                            Object[] object = new Object[]{databaseDataType,userCredentials,getApplicationContext()};
                            databaseThread.execute(object);
                            // The popup closes as soon as the pin write starts. No result is set
                            // on this path before finish.
                            finish();
                        }
                    });
                }
		} 

////////////////////////////////////////////////////////////////////////////////////////////////////
/// convertAreas
///
/// This function is used to convert metric units to the user's preferred units
////////////////////////////////////////////////////////////////////////////////////////////////////
private double convertAreas(double temp) {
    // Matching is exact, through compareTo returning 0, so a unit such as "m", or any spelling
    // other than these four, returns the square meters unchanged. The value passes through a float
    // before conversion.
    if (userCredentials.userPreferredLengthUnit.compareTo("km") == 0) {temp = unitsConverter.meterToKmSq((float) temp);}
    else if (userCredentials.userPreferredLengthUnit.compareTo("cm") == 0) {temp = unitsConverter.meterToCmSq((float) temp);}
    else if (userCredentials.userPreferredLengthUnit.compareTo("ft") == 0) {temp = unitsConverter.meterToFtSq((float) temp);}
    else if (userCredentials.userPreferredLengthUnit.compareTo("mi") == 0) {temp = unitsConverter.meterToMileSq((float) temp);}
    return temp;
}  

////////////////////////////////////////////////////////////////////////////////////////////////////
/// convertDistance
///
/// This function is used to convert metric units to the user's preferred units
////////////////////////////////////////////////////////////////////////////////////////////////////
private double convertDistance(double temp) {
    // Works the same way as convertAreas, but with linear factors. For example, a unit of "m"
    // returns 250.0 meters as 250.0, and only "km", "cm", "ft" and "mi" are converted.
    if (userCredentials.userPreferredLengthUnit.compareTo("km") == 0) {temp = unitsConverter.meterToKm((float) temp);}
    else if (userCredentials.userPreferredLengthUnit.compareTo("cm") == 0) {temp = unitsConverter.meterToCm((float)temp);}
    else if (userCredentials.userPreferredLengthUnit.compareTo("ft") == 0) {temp = unitsConverter.meterToFt((float)temp);}
    else if (userCredentials.userPreferredLengthUnit.compareTo("mi") == 0) {temp = unitsConverter.meterToMile((float)temp);}
    return temp;
}  
  
}
