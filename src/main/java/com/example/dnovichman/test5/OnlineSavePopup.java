/*
 * Shows a save form for a map feature the user has drawn, then hands what the user entered to a
 * background database writer. onCreate reads the points, user details and location from the Intent
 * and reverse-geocodes the last point. It then picks a layout from whether there are any points
 * and the object kind, pre-fills address, creator, timestamps and measured length and area, and
 * wires the cancel and save buttons. On save, each form field is appended to the shared
 * DatabaseDataType lists and a write thread gets them with the UserCredentials and application
 * context, after which the activity finishes. convertDistance and convertAreas turn meter values
 * into the user's preferred length unit for display.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import java.util.List;

/**
 * All setup and button wiring happen once in onCreate; the activity keeps no state between saves
 * beyond the fields below.
 */
public class OnlineSavePopup extends Activity {
    /**
     * Progress bar container looked up in whichever layout onCreate sets; the save handlers show
     * it and the write thread callbacks hide it again.
     */
    LinearLayout progressbarLayout;
    /**
     * Holds one feature as parallel lists: onCreate adds the point list, and a save handler
     * appends one element to each other list, so a single index describes the whole feature.
     */
    DatabaseDataType databaseDataType = new DatabaseDataType();
    /**
     * Filled from the Intent in onCreate and passed to the write thread with the feature data; its
     * preferred length unit also drives convertDistance and convertAreas.
     */
    UserCredentials userCredentials = new UserCredentials();
    UnitsConverter unitsConverter = new UnitsConverter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        // The lats and lons extras are read as parallel lists where index i of each forms one
        // point, so lons needs at least as many entries as lats, and lats must be present because
        // its size is read right away.
        final ArrayList<Double> lats = (ArrayList<Double>) intent.getSerializableExtra("lats");
        final ArrayList<Double> lons = (ArrayList<Double>) intent.getSerializableExtra("lons");
        // Default building height in meters; on the land form it is shown in the preferred unit
        // and the user may edit it before saving.
        float buildingHeight = 10;

        ArrayList<LatLng> arrayLatLng = new ArrayList<LatLng>();
        for (int i = 0; i < lats.size(); i++) {
            arrayLatLng.add(new LatLng(lats.get(i), lons.get(i)));
        }
        // All points go in as one list before any layout is chosen, so the saved geometry is the
        // same whatever the user types into the form.
        databaseDataType.arrayLatLon.add(arrayLatLng);

        final String userEmail = intent.getStringExtra("UserEmail");
        // The location arrives wrapped in a nested Bundle under "bundle"; both the wrapper and its
        // "MyLocation" entry must be present, since latitude, longitude and accuracy are read from
        // it directly.
        Bundle bundleMyLocation = getIntent().getParcelableExtra("bundle");
        final Location myLocation_loc = bundleMyLocation.getParcelable("MyLocation");
        userCredentials.userCountry = intent.getStringExtra("UserCountry");
        userCredentials.userDistrict = intent.getStringExtra("UserDistrict");
        userCredentials.userEmail = userEmail;
        userCredentials.userLatLngPosition = new LatLng(myLocation_loc.getLatitude(), myLocation_loc.getLongitude());
        // The cast applies to the accuracy alone, so this is integer division: an accuracy of 12.7
        // m becomes 12, and with the default divisor of 5 the quality is 2.
        userCredentials.userGPSQuality = (int) myLocation_loc.getAccuracy()/ intent.getIntExtra("UserGPSAccuracy",5);
        userCredentials.userPreferredLengthUnit = intent.getStringExtra("LengthUnit");
        userCredentials.currency = intent.getStringExtra("Currency");

        // Chooses the wiring further down: 1 for a pin, 2 for a line or land, and it stays 0
        // unless one of the branches below sets it.
        int pageType = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size in pixels, used to size the popup window for each page.
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Object kind: 1 is a pin, 2 a line, 3 land or property, as the branches and spinners
        // below use it.
        final int objType = intent.getExtras().getInt("CreatedObject");
        // Address passed in by the caller; it remains the one shown whenever the reverse geocoding
        // below throws IOException.
        List<Address> localAddress = (List<Address>) intent.getExtras().getSerializable("Address");


        // One Geocoder built on the application context serves every reverse lookup below.
        Geocoder geocoder = new Geocoder(getApplicationContext());


        // With no points at all the help layout is shown instead of a form.
        if ((lats.size() != 0) && (!lats.isEmpty())) {
            if (objType == 1) {
                //Pin

                try {
                    // Looks up only the last point, asking for at most one result; the first
                    // result is what fills the address fields later.
                    localAddress = geocoder.getFromLocation(
                            lats.get(lats.size() - 1),
                            lons.get(lons.size() - 1),
                            1);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }

                setContentView(R.layout.online_save_address);
                progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);
                TextView createdByText = (TextView) findViewById(R.id.online_save_created_by);
                createdByText.setText(userEmail);

                TextView value_text_name = (TextView) findViewById(R.id.value_text_name);
                value_text_name.setText("Value (" + userCredentials.currency + "):");

                Spinner dropdown_pin_type = (Spinner)findViewById(R.id.spinner_pin_type);
                String[] items_pin_type = new String[]{"Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital", "Police Station", "School", "National Park", "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy", "Hotel", "Market"};
                ArrayAdapter<String> adapter_pin_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_pin_type);
                dropdown_pin_type.setAdapter(adapter_pin_type);

                pageType = 1;
            }
            else if ((objType == 2) || (objType == 3)) {   //Line or Property

                try {
                    localAddress = geocoder.getFromLocation(
                            lats.get(lats.size() - 1),
                            lons.get(lons.size() - 1),
                            1);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }

                // Lines and land share the same field ids but use different layouts, so each
                // branch sets its own content view and unit labels before the common code that
                // runs once pageType is 2.
                if (objType == 2) {
                    setContentView(R.layout.online_save_object);
                    progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);
                    TextView perimeter_text = (TextView) findViewById(R.id.perimeter_text);
                    perimeter_text.setText("Length (" + userCredentials.userPreferredLengthUnit + "):");

                    TextView area_text = (TextView) findViewById(R.id.area_text);
                    area_text.setText("Area (" + userCredentials.userPreferredLengthUnit + "^2):");

                    TextView value_text_name = (TextView) findViewById(R.id.value_text_name);
                    value_text_name.setText("Value (" + userCredentials.currency + "):");
                }
                else if (objType == 3) {
                    setContentView(R.layout.online_save_object_land);
                    progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);
                    TextView perimeter_text = (TextView) findViewById(R.id.perimeter_text);
                    perimeter_text.setText("Perimeter (" + userCredentials.userPreferredLengthUnit + "):");

                    TextView area_text = (TextView) findViewById(R.id.area_text);
                    area_text.setText("Area (" + userCredentials.userPreferredLengthUnit + "^2):");

                    TextView value_text_name = (TextView) findViewById(R.id.value_text_name);
                    value_text_name.setText("Value (" + userCredentials.currency + "):");

                    TextView buildingHeight_Text = (TextView) findViewById(R.id.height_text);
                    buildingHeight_Text.setText("Building height (" + userCredentials.userPreferredLengthUnit + "):");

                }

                // Object forms take 99% of the screen width and height.
                getWindow().setLayout((int) (width * .99), (int) (height * .99));
                pageType = 2;
            }
        }

        else {
            //No perimeter has been selected. Popup need for that
            setContentView(R.layout.online_save_no_object);
            progressbarLayout = (LinearLayout) findViewById(R.id.progressbar_view);
            // No points: only the help layout's close button is wired below.
            pageType = 0; // no object selected. popup for that
        }


        // The line and land form reverse-geocodes the last point again before filling fields, so
        // this result replaces the one from the branch above; on IOException the previous value
        // stays.
        if (pageType == 2) { //Line or Property or Path

            try {
                localAddress = geocoder.getFromLocation(
                        lats.get(lats.size() - 1),
                        lons.get(lons.size() - 1),
                        1);
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            GeometricCalculations calcs = new GeometricCalculations();

            // Each address field is filled only when the geocoder supplied a value, otherwise the
            // layout's own text stays; country and state also skip empty strings.
            if ((localAddress != null) && (!localAddress.isEmpty())) {
                TextView countryText = (TextView) findViewById(R.id.online_save_address_line4);
                if ((localAddress.get(0).getCountryName() != null) && (!(localAddress.get(0).getCountryName()).isEmpty())) {
                    countryText.setText(localAddress.get(0).getCountryName());
                }

                TextView stateText = (TextView) findViewById(R.id.online_save_address_line3);
                if ((localAddress.get(0).getAdminArea() != null) && (!(localAddress.get(0).getAdminArea()).isEmpty())) {
                    stateText.setText(localAddress.get(0).getAdminArea());
                }


                TextView streetText = (TextView) findViewById(R.id.online_save_address_line1);
                String streetAddNumber = "";
                if (localAddress.get(0).getSubThoroughfare() != null) {
                    streetAddNumber = localAddress.get(0).getSubThoroughfare();
                }
                // Street number and street name are joined as they are, with no separator, so
                // number "12" and street "Main St" show as "12Main St"; with no street name only
                // the number, possibly empty, is shown.
                streetText.setText((localAddress.get(0).
                        getThoroughfare() != null) ? streetAddNumber + localAddress.get(0).getThoroughfare() : streetAddNumber);

                TextView localityText = (TextView) findViewById(R.id.online_save_address_line2);
                if (localAddress.get(0).getLocality() != null) {
                    localityText.setText(localAddress.get(0).getLocality());
                }
            }

            // Creator and last modifier are both prefilled with the email from the Intent.
            TextView createdByText = (TextView) findViewById(R.id.online_save_created_by);
            createdByText.setText(userEmail);

            TextView lastModifiedByText = (TextView) findViewById(R.id.online_save_last_modified_by);
            lastModifiedByText.setText(userEmail);

            // Fills the type spinner that matches the object kind: pin and land get the same list
            // of place types, while lines get road, rail and river kinds.
            if ((objType == 1) || (objType == 2)){
                if (objType == 1){// house
                    Spinner dropdown_pin_type = (Spinner)findViewById(R.id.spinner_pin_type);
                    String[] items_pin_type = new String[]{"Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital", "Police Station", "School", "National Park", "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy", "Hotel", "Market"};
                    ArrayAdapter<String> adapter_land_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_pin_type);
                    dropdown_pin_type.setAdapter(adapter_land_type);
                }
                else {//line
                    Spinner dropdown_line_type = (Spinner)findViewById(R.id.spinner_road_type);
                    String[] items_line_type = new String[]{"Paved Lane", "Unpaved Lane", "Paved Highway", "Unpaved Highway", "Paved Street", "Unpaved Street", "Paved Multilane", "Unpaved Multilane", "Railroad", "River"};
                    ArrayAdapter<String> adapter_land_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_line_type);
                    dropdown_line_type.setAdapter(adapter_land_type);
                }
            }
            else //land
            {
                Spinner dropdown_land_type = (Spinner)findViewById(R.id.spinner_land_type);
                String[] items_land_type = new String[]{"Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted", "Hospital", "Police Station", "School", "National Park", "Bank", "Church", "Mosque", "Petrol Station", "Library", "Pharmacy", "Hotel", "Market"};
                ArrayAdapter<String> adapter_land_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_land_type);
                dropdown_land_type.setAdapter(adapter_land_type);
            }



            if ((objType == 2) || (objType == 3)) {
                // The perimeter is treated as meters, converted to the preferred unit and
                // truncated to an int for display; on the line form it is shown as the length.
                double perimeter = calcs.calculatePerimeter(lats, lons);
                TextView lengthText = (TextView) findViewById(R.id.help_popup_text2);
                lengthText.setText(String.valueOf((int)convertDistance(perimeter)));
            }

            if (objType == 3) {
                // Area is treated as square meters: the area field shows it converted and
                // truncated, so 1234.7 in unit "m" shows 1234, while the acre field converts the
                // raw square meters and keeps two decimals.
                double area =calcs.calculateArea(lats, lons);
                TextView areaText = (TextView) findViewById(R.id.help_popup_text4);
                int area_int=(int)convertAreas(area);
                areaText.setText(String.valueOf(area_int));

                TextView acreText = (TextView) findViewById(R.id.acre_value);
                DecimalFormat df = new DecimalFormat("0.00");
                acreText.setText(df.format(unitsConverter.meterToAcre((float) (area))));

                TextView buildingHeightText = (TextView) findViewById(R.id.property_building_height);
                // Shows the default height of 10 meters in the preferred unit, as a float with its
                // decimals.
                buildingHeightText.setText(String.valueOf((float) convertDistance(buildingHeight)));

            }

            // Timestamp of year, month, day, an underscore, then 24-hour hour, minute and second
            // in the device's default time zone; created-on and last-modified-on get the same
            // value, and the save handler reads both back from these fields.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = sdf.format(new Date());

            TextView createdOnText = (TextView) findViewById(R.id.online_save_created_on);
            TextView lastModifiedText = (TextView) findViewById(R.id.online_save_last_modified_on);
            if (objType != 0)  { //Update date if not in help screen
                createdOnText.setText(currentDateandTime);
                lastModifiedText.setText(currentDateandTime);
            }

            View myView;
            // Buttons are found through the window's root view, which holds the content view set
            // above.
            myView = this.getWindow().getDecorView().getRootView();


            Button cancelButton = (Button) myView.findViewById(R.id.online_save_cancel_button);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                finish();
                }

            });

            Button saveButton = (Button) myView.findViewById(R.id.online_save_button);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown here and hidden again by the write thread's callback.
                    progressbarLayout.setVisibility(View.VISIBLE);

                    TextView nameText = (TextView) findViewById(R.id.online_object_save_name);
                    // Each field is copied into its matching list; every list gets exactly one
                    // element per save, which keeps the lists aligned by index.
                    databaseDataType.featureName.add(nameText.getText().toString());

                    nameText = (TextView) findViewById(R.id.online_save_owned_by);
                    databaseDataType.featureOwnedBy.add(nameText.getText().toString());

                    nameText = (TextView) findViewById(R.id.online_save_created_by);
                    databaseDataType.featureCreatedBy.add(nameText.getText().toString());

                    nameText = (TextView) findViewById(R.id.online_save_created_on);
                    databaseDataType.featureCreatedOn.add(nameText.getText().toString());

                    nameText = (TextView) findViewById(R.id.online_save_last_modified_on);
                    databaseDataType.featureLastModifiedOn.add(nameText.getText().toString());

                    // Last-modified-by comes from the Intent's email rather than from a form
                    // field.
                    databaseDataType.featureLastModifiedBy.add(userEmail);

                    nameText = (TextView) findViewById(R.id.online_save_value);
                    int val=0;
                    try{
                        // An empty or non-numeric value, such as "12a", is saved as 0, and only
                        // the parse message is printed.
                        val = Integer.parseInt(nameText.getText().toString());
                    }catch (NumberFormatException e){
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

                    // New features start unapproved, with an empty approver and approval date.
                    databaseDataType.featureApproved.add(false);

                    TextView commentsText = (TextView) findViewById(R.id.online_save_comments);
                    databaseDataType.featureReason.add(commentsText.getText().toString());

                    databaseDataType.featureApprovedBy.add("");
                    databaseDataType.featureApprovedOn.add("");

                    // Pins and land read the editable building height and the public flag; lines
                    // always save height 0 and public true.
                    if ((objType==1) || (objType==3)){//house or land
                        TextView  buildingHeightText = (TextView) findViewById(R.id.property_building_height);
                        databaseDataType.featureBuildingHeight.add(buildingHeight(buildingHeightText));
                        CheckBox makePublicText = (CheckBox) findViewById(R.id.makepublic_checkbox);
                        databaseDataType.featureMakePublic.add(makePublicText.isChecked());
                    }
                    else {//line
                        databaseDataType.featureBuildingHeight.add(0F);
                        databaseDataType.featureMakePublic.add(true); //default for path
                    }

                    // Feature type comes from the spinner matching the kind; the last branch reads
                    // a plain text field instead.
                    if (objType==3){//land
                        Spinner pinType = (Spinner)findViewById(R.id.spinner_land_type);
                        databaseDataType.featureType.add(pinType.getSelectedItem().toString());
                    }
                    else if (objType==2){//line
                        Spinner pinType = (Spinner)findViewById(R.id.spinner_road_type);
                        databaseDataType.featureType.add(pinType.getSelectedItem().toString());
                    }

                    else {//House

                        TextView  pinType = (TextView) findViewById(R.id.online_line_type);
                        databaseDataType.featureType.add(pinType.getText().toString());
                    }


                    if ( objType==3) {// land or Property
                        // Land goes to DatabaseWriteLandThread; its callback only hides the
                        // progress bar and does not use the returned output.
                        DatabaseWriteLandThread databaseThread = new DatabaseWriteLandThread(new DatabaseWriteLandThread.AsyncResponse() {
                            @Override
                            public void processFinish(ThreadDataWrite output) {
                                progressbarLayout.setVisibility(View.GONE);
                            }
                        });

                        // The write threads take their inputs as one Object array in this fixed
                        // order: feature data, credentials, application context.
                        Object[] object = new Object[3];
                        object[0] = databaseDataType;
                        object[1] = userCredentials;
                        object[2] = getApplicationContext();
                        databaseThread.execute(object);
                        // Only the land save sets RESULT_OK before finishing.
                        setResult(RESULT_OK);
                    }//if object is path
                    else if (objType == 2) {
                        // Lines go to DatabaseWritePathThread with the same three-element input.
                        DatabaseWritePathThread databaseThread = new DatabaseWritePathThread(new DatabaseWritePathThread.AsyncResponse() {
                            @Override
                            public void processFinish(ThreadDataWritePath output) {
                                progressbarLayout.setVisibility(View.GONE);
                            }
                        });

                        Object[] object = new Object[3];
                        object[0] = databaseDataType;
                        object[1] = userCredentials;
                        object[2] = getApplicationContext();
                        databaseThread.execute(object);
                    }
                    // The activity finishes right after starting the write, without waiting for
                    // the callback.
                    finish();
                }

            });
        }//pagetype 2


        else if (pageType == 0) { //No object selected
            // The help popup takes 90% of the screen width and 30% of its height.
            getWindow().setLayout((int) (width * .9), (int) (height * .3));


            View myView;
            myView = this.getWindow().getDecorView().getRootView();

            // Its only button closes the popup.
            Button cancelButton = (Button) myView.findViewById(R.id.help_popup_close);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }

            });
        }

        else if (pageType == 1) { //Pin
            getWindow().setLayout((int) (width * .99), (int) (height * .99));
            View myView;
            myView = getWindow().getDecorView().getRootView();
            Button cancelButton;

            TextView lastModifiedByText = (TextView) findViewById(R.id.online_save_last_modified_by);
            lastModifiedByText.setText(userEmail);

            // Same address fill as for lines and land, but into the pin layout's editable fields;
            // street number and street name are joined the same way.
            if ((localAddress != null) && (!localAddress.isEmpty())) {
                TextView countryText = (TextView) findViewById(R.id.country_edit_text);
                if ((localAddress.get(0).getCountryName() != null) && (!(localAddress.get(0).getCountryName()).isEmpty())) {
                    countryText.setText(localAddress.get(0).getCountryName());
                }

                TextView stateText = (TextView) findViewById(R.id.state_edit_text);
                if ((localAddress.get(0).getAdminArea() != null) && (!(localAddress.get(0).getAdminArea()).isEmpty())) {
                    stateText.setText(localAddress.get(0).getAdminArea());
                }


                TextView streetText = (TextView) findViewById(R.id.street_address);
                String streetAddNumber = "";
                if (localAddress.get(0).getSubThoroughfare() != null) {
                    streetAddNumber = localAddress.get(0).getSubThoroughfare();
                }
                if (localAddress.get(0).getThoroughfare() != null) {
                    streetAddNumber += localAddress.get(0).getThoroughfare();
                }
                streetText.setText(streetAddNumber);

                TextView localityText = (TextView) findViewById(R.id.locality_edit_text);
                if (localAddress.get(0).getLocality() != null) {
                    localityText.setText(localAddress.get(0).getLocality());
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = sdf.format(new Date());

            TextView createdOnText = (TextView) findViewById(R.id.online_save_created_on);
            TextView lastModifiedText = (TextView) findViewById(R.id.online_save_last_modified_on);
            // objType is always 1 on this page, so both timestamps are filled.
            if (objType != 0)  { //Update date if not in help screen
                createdOnText.setText(currentDateandTime);
                lastModifiedText.setText(currentDateandTime);
            }


            TextView createdByText = (TextView) findViewById(R.id.online_save_created_by);
            createdByText.setText(userEmail);


            cancelButton = (Button) myView.findViewById(R.id.online_save_cancel_button);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }

            });

            Button saveButton = (Button) myView.findViewById(R.id.online_save_button);

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progressbarLayout.setVisibility(View.VISIBLE);

                    // The pin form uses its own ids for the name and address fields but appends to
                    // the same lists as the line and land form.
                    TextView nameText = (TextView) findViewById(R.id.online_save_name);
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
                    int val=0;
                    try{
                        val = Integer.parseInt(nameText.getText().toString());
                    }catch (NumberFormatException e){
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

                    // The pin type comes from the spinner filled in the pin branch above.
                    Spinner pinType = (Spinner)findViewById(R.id.spinner_pin_type);
                    databaseDataType.featureType.add(pinType.getSelectedItem().toString());

                    databaseDataType.featureApproved.add(false);

                    TextView  buildingHeightText = (TextView) findViewById(R.id.property_building_height);
                    // Height text goes through buildingHeight, so an empty field saves 0.
                    databaseDataType.featureBuildingHeight.add(buildingHeight(buildingHeightText));
                    CheckBox makePublicText = (CheckBox) findViewById(R.id.makepublic_checkbox);
                    databaseDataType.featureMakePublic.add(makePublicText.isChecked());

                    TextView commentsText = (TextView) findViewById(R.id.online_save_comments);
                    databaseDataType.featureReason.add(commentsText.getText().toString());

                    databaseDataType.featureApprovedBy.add("");
                    databaseDataType.featureApprovedOn.add("");


                    // Pins go to DatabaseWritePinThread; unlike land, no result code is set before
                    // finishing.
                    DatabaseWritePinThread databaseThread = new DatabaseWritePinThread(new DatabaseWritePinThread.AsyncResponse() {
                        @Override
                        public void processFinish(ThreadDataWritePin output) {
                            progressbarLayout.setVisibility(View.GONE);
                        }
                    });

                        Object[] object = new Object[3];
                        object[0] = databaseDataType;
                        object[1] = userCredentials;
                        object[2] = getApplicationContext();
                        databaseThread.execute(object);
                    finish();
                }

            });
        }//pagetype 1
    }

    /**
     * Reads a building height field. An empty or non-numeric height is saved as 0, like the value;
     * the parse error is only printed.
     */
    static float buildingHeight(TextView buildingHeightText) {
        try{
            // Float.parseFloat ignores surrounding whitespace, so " 3 " gives 3.0.
            return Float.parseFloat(buildingHeightText.getText().toString());
        }catch (NumberFormatException e){
            System.out.print(e.getMessage());
            return 0;
        }
    }

    /**
     * Converts square meters for display: km, cm, ft and mi go through UnitsConverter, and any
     * other unit, such as "m", returns the input unchanged; the value is narrowed to float before
     * conversion.
     */
    private double convertAreas(double total) {
        // compareTo == 0 is exact, case-sensitive string equality, so "KM" falls through
        // unconverted; the unit must not be null.
        if (userCredentials.userPreferredLengthUnit.compareTo("km") == 0) {
            total = unitsConverter.meterToKmSq((float) total);
        } else if (userCredentials.userPreferredLengthUnit.compareTo("cm") == 0) {
            total = unitsConverter.meterToCmSq((float) total);
        } else if (userCredentials.userPreferredLengthUnit.compareTo("ft") == 0) {
            total = unitsConverter.meterToFtSq((float) total);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("mi") == 0) {
            total = unitsConverter.meterToMileSq((float) total);
        }
        return total;
    }

    /**
     * Same choice of unit as convertAreas, applied to lengths: km, cm, ft and mi are converted,
     * and any other unit keeps meters.
     */
    private double convertDistance(double perimeter) {
        if (userCredentials.userPreferredLengthUnit.compareTo("km") == 0) {
            perimeter = unitsConverter.meterToKm((float) perimeter);
        } else if (userCredentials.userPreferredLengthUnit.compareTo("cm") == 0) {
            perimeter = unitsConverter.meterToCm((float) perimeter);
        } else if (userCredentials.userPreferredLengthUnit.compareTo("ft") == 0) {
            perimeter = unitsConverter.meterToFt((float) perimeter);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("mi") == 0) {
            perimeter = unitsConverter.meterToMile((float) perimeter);
        }
        return perimeter;
    }


}
