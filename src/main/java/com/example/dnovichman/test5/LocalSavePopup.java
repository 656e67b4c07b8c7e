/*
 * Shows a popup activity that records a map object passed in through Intent extras and saves it
 * locally as a KML file. The "CreatedObject" extra chooses the layout and window size: 0 shows
 * only a close button, 1 an address pin, 2 a line and 3 a closed land plot. For 2 and 3 the
 * perimeter, and for 3 the area, are computed from the coordinate lists and shown in the user's
 * preferred unit. Save copies the on-screen fields into one LocalDataType, has FileHandler build
 * the KML and writes it to the path shown in the filename field.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Both save listeners capture the local LocalDataType built in onCreate, so every field shown on
 * screen reaches the file only through that object.
 */
public class LocalSavePopup extends Activity {

    /**
     * Holds the KML text for the current save; FileHandler replaces it on each Save click and its
     * string form is written to disk.
     */
    private StringBuilder contentFile = new StringBuilder();
    /**
     * First holds the KML folder, then the full timestamped .kml path that is shown to the user;
     * on Save it is rebuilt from the filename field's text.
     */
    private File directory = null;
    /**
     * Converts metre values into the unit named by userPreferredLengthUnit and turns square metres
     * into acres.
     */
    UnitsConverter unitConverter = new UnitsConverter();
    /**
     * Filled only from Intent extras in onCreate; the unit, currency, district, country and email
     * feed labels, prefilled fields and the created/modified-by values.
     */
    UserCredentials userCredentials = new UserCredentials();

    // kind of page shown in the popup
    int pageType = 0;
    /**
     * Turns the filled LocalDataType into KML text: a line string, a linear ring or a placemark,
     * depending on the page type.
     */
    FileHandler fileHandler = new FileHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All inputs come from this Intent; there is no other data source.
        Intent intent = getIntent();

        // These are the same list objects stored in localDataType, so closing the ring later also
        // changes the lists passed to the perimeter and area calculations.
        ArrayList<Double> lats = (ArrayList)intent.getSerializableExtra("lats");
        ArrayList<Double> lons = (ArrayList)intent.getSerializableExtra("lons");
        // For objType 2 and 3 this extra must be present, because convertDistance and convertAreas
        // call compareTo on it.
        userCredentials.userPreferredLengthUnit = intent.getStringExtra("LengthUnit");
        userCredentials.currency = intent.getStringExtra("Currency");
        userCredentials.userDistrict = intent.getStringExtra("UserDistrict");
        userCredentials.userCountry = intent.getStringExtra("UserCountry");
        userCredentials.userEmail = intent.getStringExtra("UserCredentialsEmail");

        // The screen size is read so the popup window can be sized as a fraction of the display.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width=dm.widthPixels;
        int height=dm.heightPixels;

        // Selects the layout: 0 is local_save_no_file, 1 local_save_address, 2 local_save_object
        // and 3 local_save_object_land.
        int objType = intent.getExtras().getInt("CreatedObject");

        // Only the first Address in the list is used; the line and plot page checks it for null or
        // empty, and the address page checks only for empty.
        List<Address> localAddressSerials = (List<Address>)intent.getExtras().getSerializable("Address");
        LocalDataType localDataType = new LocalDataType();
        localDataType.type = objType;
        localDataType.addressActual = localAddressSerials;
        localDataType.longitude = lons;
        localDataType.latitude = lats;

        // With nothing to save, only a close button is wired. The early return skips every field
        // lookup below.
        if (objType == 0) {
            setContentView(R.layout.local_save_no_file);
            Button cancelButton = (Button) getWindow().getDecorView().getRootView().findViewById(R.id.nofile_popup_close);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            // For a 1080x1920 display the window becomes 972x576 pixels.
            getWindow().setLayout((int) (width * .9), (int) (height * .3));
            return;
        } else if (objType == 1) {
            setContentView(R.layout.local_save_address);

            TextView value_text_name = (TextView) findViewById(R.id.value_text_name);
            value_text_name.setText("Value (" + userCredentials.currency + "):");

            // pageType copies objType for values 1 to 3. It later picks which save branch runs and
            // which KML writer is used.
            pageType = 1;
            getWindow().setLayout((int) (width * 0.99), (int) (height * 0.85));
        } else if (objType == 2) {
            pageType = 2;
            setContentView(R.layout.local_save_object);
            getWindow().setLayout((int) (width * 0.99), (int) (height * 0.99));
        } else if (objType == 3) {
            pageType = 3;
            setContentView(R.layout.local_save_object_land);
            getWindow().setLayout((int) (width * 0.99), (int) (height * 0.99));
        }

        // now dynamically insert the data to the popup

        // drop down for type of object
        Spinner dropdown_pin_type = (Spinner) findViewById(R.id.online_line_type);
        String[] items_type;
        // Pages 1 and 3 describe a place or building, so they get building categories; page 2
        // describes a line, so it gets road, rail and river types.
        if (objType == 1 || objType == 3)
            items_type = new String[]{"Residential", "Apartments", "Business", "Bar/Restaurant", "Restricted",
                    "Hospital", "Police Station", "School", "National Park", "Bank", "Church", "Mosque",
                    "Petrol Station", "Library", "Pharmacy", "Hotel", "Market"};
        else
            items_type = new String[]{"Paved Lane", "Unpaved Lane", "Paved Highway", "Unpaved Highway", "Paved Street",
                    "Unpaved Street", "Paved Multilane", "Unpaved Multilane", "Railroad", "River"};

        // The selected string is read back on Save into objectType.
        ArrayAdapter<String> adapter_land_type = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_type);
        dropdown_pin_type.setAdapter(adapter_land_type);

        // now fill all the property's details
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // One timestamp is used as the created and modified time and also as the base name of the
        // KML file.
        String currentDateandTime = sdf.format(new Date());
        TextView createOnText = (TextView) findViewById(R.id.online_save_created_on);
        createOnText.setText(currentDateandTime);

        // Created-by and last-modified-by both show the email from the Intent.
        TextView createText = (TextView) findViewById(R.id.online_save_created_by);
        createText.setText(userCredentials.userEmail);

        TextView lastModifiedText = (TextView) findViewById(R.id.online_save_last_modified_on);
        TextView modifiedText = (TextView) findViewById(R.id.online_save_last_modified_by);
        modifiedText.setText(userCredentials.userEmail);
        lastModifiedText.setText(currentDateandTime);
        // Filled from the address's sub-thoroughfare and thoroughfare when present; it stays empty
        // otherwise.
        String streetAdress = "";
        // Shared setup and Save handling for lines (2) and land plots (3).
        if (pageType == 2 || pageType == 3) {

            // Length text
            TextView length_text = (TextView) findViewById(R.id.length_text);
            // Unit labels come straight from the extras. Area is labelled as the length unit
            // squared, for example "Area (ft^2):".
            length_text.setText("Length (" + userCredentials.userPreferredLengthUnit + "):");

            TextView area_text = (TextView) findViewById(R.id.area_text_name);
            area_text.setText("Area (" + userCredentials.userPreferredLengthUnit + "^2):");

            TextView value_text_name = (TextView) findViewById(R.id.value_text_name);
            value_text_name.setText("Value (" + userCredentials.currency + "):");

            if (objType == 3) {

                // add first point to the end in order to create a ring
                localDataType.latitude.add(localDataType.latitude.get(0));
                localDataType.longitude.add(localDataType.longitude.get(0));
            }

            GeometricCalculations calcs = new GeometricCalculations();

            // Address text is prefilled only when the geocoder list has at least one entry;
            // otherwise the fields keep their layout defaults.
            if (localAddressSerials != null && !localAddressSerials.isEmpty()) {

                // The two parts are joined with no separator, so "12" and "Main St" give "12Main
                // St".
                if (localAddressSerials.get(0).getSubThoroughfare() != null)
                    streetAdress = localAddressSerials.get(0).getSubThoroughfare();
                if (localAddressSerials.get(0).getThoroughfare() != null)
                    streetAdress += localAddressSerials.get(0).getThoroughfare();

                TextView addressText = (TextView) findViewById(R.id.address1_text);
                addressText.setText(streetAdress);

                TextView addressText2 = (TextView) findViewById(R.id.address2_text);
                if (localAddressSerials.get(0).getLocality() != null)
                    addressText2.setText(localAddressSerials.get(0).getLocality());
            }

            // District and country come from the user's profile extras, not from the Address.
            TextView addressText3 = (TextView) findViewById(R.id.address3_text);
            addressText3.setText(userCredentials.userDistrict);

            TextView addressText4 = (TextView) findViewById(R.id.address4_text);
            addressText4.setText(userCredentials.userCountry);


            if (objType == 2 || objType == 3) {

                // The perimeter is converted from metres to the preferred unit and then truncated
                // for display. For example, 1234.9 km-converted units show as "1234".
                double perimeter = calcs.calculatePerimeter(lats, lons);
                perimeter = convertDistance(perimeter);
                TextView lengthText = (TextView) findViewById(R.id.help_popup_text2);
                lengthText.setText(String.valueOf((int) perimeter));

                // create a file name
                TextView fileNameText = (TextView) findViewById(R.id.local_save_last_filename);
                // KML files go under PaM/KML in external storage. The folder is created if needed,
                // and the file is named after the creation timestamp.
                File sd = Environment.getExternalStorageDirectory();
                directory = new File(sd + "/PaM/KML");
                if(!directory.exists()){directory.mkdirs();}
                directory = new File(directory + "/"+currentDateandTime+".kml");
                fileNameText.setText(directory.toString());
            }

            if (objType == 3) {

                // The area is shown in the preferred squared unit, truncated to an int. Acres are
                // computed separately from the raw metre value.
                double area = calcs.calculateArea(lats, lons);
                TextView areaText = (TextView) findViewById(R.id.help_popup_text4);
                int area_int = (int) convertAreas(area);
                areaText.setText(String.valueOf(area_int));
                TextView acreText = (TextView) findViewById(R.id.acre_value);
                // Two decimals are kept, so 0.4567 acres shows as "0.46".
                DecimalFormat df = new DecimalFormat("0.00");

                acreText.setText(df.format(unitConverter.meterToAcre((float) area)));
            }

            View myView = getWindow().getDecorView().getRootView();
            // Cancel closes the popup without writing anything.
            Button cancelButton = (Button) myView.findViewById(R.id.online_save_cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener()

            {
                public void onClick (View v)
                {
                    finish();
                } } );

            // Save reads every field back from the views, so any edits the user made to the
            // prefilled values are the ones stored.
            Button saveButton = (Button) myView.findViewById(R.id.online_save_button);
            saveButton.setOnClickListener(new View.OnClickListener()

                                                 {
                                                     public void onClick(View v) {

                                                         TextView addressText = (TextView) findViewById(R.id.address1_text);
                                                         localDataType.address_1 = addressText.getText().toString();

                                                         addressText = (TextView) findViewById(R.id.address2_text);
                                                         localDataType.address_2 = addressText.getText().toString();

                                                         addressText = (TextView) findViewById(R.id.address3_text);
                                                         localDataType.address_3 = addressText.getText().toString();

                                                         addressText = (TextView) findViewById(R.id.address4_text);
                                                         localDataType.address_4 = addressText.getText().toString();

                                                         TextView comments = (TextView) findViewById(R.id.comments_text);
                                                         localDataType.reason = comments.getText().toString();

                                                         TextView lastMod = (TextView) findViewById(R.id.online_save_last_modified_on);
                                                         localDataType.lastModified = lastMod.getText().toString();

                                                         lastMod = (TextView) findViewById(R.id.online_save_last_modified_by);
                                                         localDataType.lastModifiedBy = lastMod.getText().toString();

                                                         TextView ownerText = (TextView) findViewById(R.id.online_save_owned_by);
                                                         localDataType.owner = ownerText.getText().toString();

                                                         Spinner pinType = (Spinner) findViewById(R.id.online_line_type);
                                                         // Stores the label of the chosen spinner entry, not
                                                         // its index.
                                                         localDataType.objectType = pinType.getSelectedItem().toString();

                                                         TextView nameText = (TextView) findViewById(R.id.name_text);
                                                         localDataType.name = nameText.getText().toString();

                                                         TextView valueText = (TextView) findViewById(R.id.online_save_value);
                                                         // Stays 0 when the value field is empty or not an
                                                         // integer.
                                                         int val = 0;
                                                         try { // an empty or invalid field is stored as 0
                                                             val = Integer.parseInt(valueText.getText().toString());
                                                         } catch (NumberFormatException e) {
                                                             System.out.print(e.getMessage());
                                                         }

                                                         localDataType.value = val;
                                                         // The creator is always the Intent email. The
                                                         // created time reuses the modified-on field's text,
                                                         // so both hold the same value.
                                                         localDataType.createdBy = userCredentials.userEmail;
                                                         localDataType.createdOn = localDataType.lastModified;

                                                         // get building height only in case of land plot
                                                         if (pageType == 3) {
                                                             TextView buildingHeight = (TextView) findViewById(R.id.property_building_height);
                                                             localDataType.buildingHeight = OnlineSavePopup.buildingHeight(buildingHeight); // empty or invalid: 0
                                                             CheckBox makePublic = (CheckBox) findViewById(R.id.makepublic_checkbox);
                                                             localDataType.makePublic = makePublic.isChecked();
                                                         }

                                                         // A line is written as a KML line string and a plot
                                                         // as a linear ring. Both use the coordinate lists in
                                                         // localDataType, including the closing point for
                                                         // plots.
                                                         if (pageType == 2) {
                                                             contentFile = fileHandler.writeLineStringKML(localDataType);
                                                         } else if (pageType == 3) {
                                                             contentFile = fileHandler.writeLineRingKML(localDataType);
                                                         }

                                                         // The target path is taken from the filename field
                                                         // rather than the directory field, so a path the
                                                         // user edits there is honoured.
                                                         TextView fileName = (TextView) findViewById(R.id.local_save_last_filename);
                                                         String fName = fileName.getText().toString();
                                                         directory = new File(fName);

                                                         // Saving the file
                                                         // The writer is closed whether or not the write succeeds.
                                                         try (BufferedWriter writer = new BufferedWriter(new FileWriter(directory))) {
                                                             // The whole KML is written in one call. Success and
                                                             // any exception each show a long toast.
                                                             writer.write(contentFile.toString());
                                                             Toast.makeText(LocalSavePopup.this, "File successfully saved locally.", Toast.LENGTH_LONG).show();
                                                         } catch (Exception e) {
                                                             Toast.makeText(LocalSavePopup.this, "File not saved.", Toast.LENGTH_LONG).show();
                                                             e.printStackTrace();
                                                         }
                                                         // The popup closes whether or not the write
                                                         // succeeded.
                                                         finish();
                                                     }
                                                 }

            );

        }

        else if (pageType == 1) { // The page inserted is of type address


            // Address-pin page. It uses the same timestamped KML path scheme as the line and plot
            // page.
            View myView = getWindow().getDecorView().getRootView();
            TextView fileNameText = (TextView) findViewById(R.id.local_save_last_filename);
            File sd = Environment.getExternalStorageDirectory();
            directory = new File(sd + "/PaM/KML");
            if(!directory.exists()){directory.mkdirs();}
            directory = new File(directory + "/"+currentDateandTime+".kml");
            fileNameText.setText(directory.toString());

            // Country and district are prefilled from the profile extras; locality and street come
            // from the first Address.
            TextView countryText = (TextView) findViewById(R.id.address4_text);
            countryText.setText(userCredentials.userCountry);

            TextView stateText = (TextView) findViewById(R.id.address3_text);
            stateText.setText(userCredentials.userDistrict);

            TextView localityText = (TextView) findViewById(R.id.address2_text);

            // The locality is set only when the first Address has one, so an Address with no
            // locality leaves the field at its layout default.
            if (!localAddressSerials.isEmpty() && localAddressSerials.get(0).getLocality() != null)
                localityText.setText(localAddressSerials.get(0).getLocality());
            if (!localAddressSerials.isEmpty()) {
                TextView streetText = (TextView) findViewById(R.id.address1_text);

                // The street is rebuilt here from sub-thoroughfare and thoroughfare, joined with
                // no separator.
                streetAdress = "";
                if (localAddressSerials.get(0).getSubThoroughfare() != null)
                    streetAdress = localAddressSerials.get(0).getSubThoroughfare();
                if (localAddressSerials.get(0).getThoroughfare() != null)
                    streetAdress += localAddressSerials.get(0).getThoroughfare();
                streetText.setText(streetAdress);
            }

            // Cancel closes the popup without saving.
            Button cancelButton = (Button) myView.findViewById(R.id.online_save_cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener()

                                            {
                                                public void onClick (View v)
                                                {
                                                    finish();
                                                } } );

            // This Save mirrors the line and plot handler, but it always reads building height and
            // the public flag and writes a placemark.
            Button saveButton = (Button) myView.findViewById(R.id.online_save_button);
            saveButton.setOnClickListener(new View.OnClickListener()

                                          {
                                              public void onClick (View v)
                                              {

                                                  TextView addressText = (TextView) findViewById(R.id.address1_text);
                                                  localDataType.address_1 = addressText.getText().toString();

                                                  addressText = (TextView) findViewById(R.id.address2_text);
                                                  localDataType.address_2 = addressText.getText().toString();

                                                  addressText = (TextView) findViewById(R.id.address3_text);
                                                  localDataType.address_3 = addressText.getText().toString();

                                                  addressText = (TextView) findViewById(R.id.address4_text);
                                                  localDataType.address_4 = addressText.getText().toString();

                                                  addressText = (TextView) findViewById(R.id.address1_text);
                                                  localDataType.address_1 = addressText.getText().toString();

                                                  TextView comments = (TextView) findViewById(R.id.comments_text);
                                                  localDataType.reason = comments.getText().toString();

                                                  TextView lastMod = (TextView) findViewById(R.id.online_save_last_modified_on);
                                                  localDataType.lastModified = lastMod.getText().toString();

                                                  lastMod = (TextView) findViewById(R.id.online_save_last_modified_by);
                                                  localDataType.lastModifiedBy = lastMod.getText().toString();

                                                  TextView ownerText = (TextView) findViewById(R.id.online_save_owned_by);
                                                  localDataType.owner = ownerText.getText().toString();

                                                  Spinner pinType = (Spinner) findViewById(R.id.online_line_type);
                                                  localDataType.objectType = pinType.getSelectedItem().toString();

                                                  TextView nameText = (TextView) findViewById(R.id.name_text);
                                                  localDataType.name = nameText.getText().toString();

                                                  TextView valueText = (TextView) findViewById(R.id.online_save_value);
                                                  int val = 0;
                                                  try { // an empty or invalid field is stored as 0
                                                      // Non-numeric or empty input leaves the value at 0.
                                                      val = Integer.parseInt(valueText.getText().toString());
                                                  } catch (NumberFormatException e) {
                                                      System.out.print(e.getMessage());
                                                  }

                                                  localDataType.value = val;
                                                  localDataType.createdBy = userCredentials.userEmail;
                                                  localDataType.createdOn = localDataType.lastModified;

                                                  TextView buildingHeight = (TextView) findViewById(R.id.property_building_height);
                                                  // Address pins always include building height and
                                                  // the public flag in the record.
                                                  localDataType.buildingHeight = OnlineSavePopup.buildingHeight(buildingHeight); // empty or invalid: 0
                                                  CheckBox makePublic = (CheckBox) findViewById(R.id.makepublic_checkbox);
                                                  localDataType.makePublic = makePublic.isChecked();

                                                  // A single placemark is built from the first
                                                  // coordinate lists and address fields in
                                                  // localDataType.
                                                  contentFile = fileHandler.writePlacemarkerKML(localDataType);

                                                  TextView fileName = (TextView) findViewById(R.id.local_save_last_filename);
                                                  String fName = fileName.getText().toString();
                                                  // The file path comes from the filename field, so a
                                                  // path edited by the user is used.
                                                  directory = new File(fName);

                                                  // Saving the file
                                                  try (BufferedWriter writer = new BufferedWriter(new FileWriter(directory))) {
                                                      // Any failure to open or write the file is caught
                                                      // and reported with a toast.
                                                      writer.write(contentFile.toString());
                                                      Toast.makeText(LocalSavePopup.this, "File successfully saved locally.", Toast.LENGTH_LONG).show();
                                                  } catch (Exception e) {
                                                      Toast.makeText(LocalSavePopup.this, "File not saved.", Toast.LENGTH_LONG).show();
                                                      e.printStackTrace();
                                                  }

                                                  // The popup closes after either toast.
                                                  finish();
                                              }
                                          }
            );

        }

    }

    /**
     * Square metres are converted into the square of the preferred unit. Any unit other than km,
     * cm, ft or mi, such as "m", leaves the value unchanged. The float cast limits precision for
     * large areas.
     */
    public double convertAreas(double total) {

        if (userCredentials.userPreferredLengthUnit.compareTo("km") == 0)
            total = unitConverter.meterToKmSq((float)total);
        else if (userCredentials.userPreferredLengthUnit.compareTo("cm") == 0)
            total = unitConverter.meterToCmSq((float)total);
        else if (userCredentials.userPreferredLengthUnit.compareTo("ft") == 0)
            total = unitConverter.meterToFtSq((float)total);
        else if (userCredentials.userPreferredLengthUnit.compareTo("mi") == 0)
            total = unitConverter.meterToMileSq((float)total);

        return total;
    }

    /**
     * Metres are converted into the preferred length unit by exact string match. Unmatched units
     * return metres unchanged; for example, 1500 with "km" becomes 1.5 if meterToKm divides by
     * 1000.
     */
    private double convertDistance(double perimeter) {

        if (userCredentials.userPreferredLengthUnit.compareTo("km") == 0)
            perimeter = unitConverter.meterToKm((float) perimeter);
        else if (userCredentials.userPreferredLengthUnit.compareTo("cm") == 0)
            perimeter = unitConverter.meterToCm((float) perimeter);
        else if (userCredentials.userPreferredLengthUnit.compareTo("ft") == 0)
            perimeter = unitConverter.meterToFt((float) perimeter);
        else if (userCredentials.userPreferredLengthUnit.compareTo("mi") == 0)
            perimeter = unitConverter.meterToMile((float) perimeter);

        return perimeter;
    }

}
