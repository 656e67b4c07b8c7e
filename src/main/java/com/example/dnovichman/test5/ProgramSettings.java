/*
 * Edits the app's settings in a window sized to nearly fill the screen, starting from values
 * passed as extras on the launching intent. Changing the country after the first selection starts
 * a DatabaseReadCountries load in the background. When that load returns districts, they replace
 * districtStructureDefinition and the district spinner is rebuilt from them. Save writes each
 * widget's value back into that same intent and returns it with RESULT_OK. Restore defaults resets
 * the widgets from a new UserCredentials and swaps in a second country listener. The listeners
 * share the adapters, districtStructureDefinition and the countrySpinnerRan flag, so they must
 * agree on which country's districts are loaded.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class ProgramSettings extends Activity {

    Spinner dataSourceSpinner;
    ArrayAdapter<String> adapterDataSources;
    UserCredentials userCredentials = new UserCredentials();
    /**
     * The launching intent, kept for the save handler: it puts new extras into this same object
     * and returns it as the result, so any extra it does not overwrite goes back unchanged.
     */
    Intent mps;
    /**
     * The order defines the stored value: SearchDatabaseType is the spinner position, so 0 is
     * "Google", 1 "Open Source" and 2 "PaM Source"; reordering this array changes what stored
     * numbers mean.
     */
    String[] dataSources = {"Google", "Open Source", "PaM Source"};


    /**
     * Made visible while a country download runs and hidden again when its callback ends.
     */
    LinearLayout progressbarLayout;

    /**
     * Districts of the country currently loaded, first taken from the intent extras and replaced
     * only by a download that returns at least one district; the save handler sends its lists
     * back.
     */
    DistrictStructureDefinition districtStructureDefinition = new DistrictStructureDefinition();

    /**
     * The country listener ignores its first call, which only sets this flag, so the selection
     * made while the screen is built does not start a download.
     */
    boolean countrySpinnerRan = false;

    ArrayAdapter<String> adapter_length;
    Spinner dropdown_length;

    Spinner dropdown_country;
    ArrayAdapter<String> adapter_country;

    Spinner dropdown_district;
    ArrayAdapter<String> adapter_district;

    Spinner dropdown_currency;
    ArrayAdapter<String> adapter_currency;

    Spinner dropdown_gpsAccuracy;
    ArrayAdapter<String> adapter_gpsAccuracy;

    Spinner dropdown_temperature;
    ArrayAdapter<String> adapter_temperature;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mps = getIntent();
        String userCredentials_email = mps.getStringExtra("UserCredentialsEmail");

        // The radius arrives as a double and is cut to an int for display, for example 2500.7
        // shows as 2500; 10000 is used when the extra is absent.
        int searchRadius = (int) mps.getDoubleExtra("SearchRadius", 10000);
        Boolean userCredentialsSharePosition = mps.getBooleanExtra("UserCredentialsSharePosition", false);
        // Index into dataSources; 1 is used when the extra is absent.
        int searchDataSourcesInt = mps.getIntExtra("SearchDatabaseType", 1);

         String userCountry = mps.getStringExtra("UserCredentialsCountry");
         String userDistrict = mps.getStringExtra("UserCredentialsDistrict");
         String userLength = mps.getStringExtra("UserCredentialsPreferredLengthUnit");
         String userTemperature = mps.getStringExtra("UserCredentialsPrefferedTemperatureUnit");
         // Default 5 matches the first entry of the accuracy spinner.
         int gpsAccuracy = mps.getIntExtra("UserCredentialsGPSAccuracy", 5);
         Boolean showMapScale = mps.getBooleanExtra("UserCredentialsShowMapScale",false);
         String userCurrency = mps.getStringExtra("Currency");

        Boolean showMeasurementMarkers = mps.getBooleanExtra("ShowMeasurementMarkers", false);

        districtStructureDefinition.countryName = mps.getStringExtra("CountryName");
        districtStructureDefinition.districtNames = mps.getStringArrayListExtra("DistrictNames");
        districtStructureDefinition.districtCentresLatLonString = mps.getStringArrayListExtra("DistrictCentres");
        districtStructureDefinition.districtGeometryLatLonString = mps.getStringArrayListExtra("DistrictGeometries");

        // Screen size is read here and used later to size the window to 99% of it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        setContentView(R.layout.program_settings);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        progressbarLayout = findViewById(R.id.progressbar_view);
        dropdown_country = (Spinner)findViewById(R.id.spinner_country);
        String[] items_country = new String[]{
                "Sierra Leone", "Kenya", "Guinee", "Liberia", "Tanzania", "The Gambia", "Ghana", "Nigeria"};
        adapter_country = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_country);
        dropdown_country.setAdapter(adapter_country);

        // getPosition returns -1 when the value is null or not one of the eight listed countries.
        int spinnerPositionCountry = adapter_country.getPosition(userCountry);
        dropdown_country.setSelection(spinnerPositionCountry);

        dropdown_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Later calls are real user changes, so they start a download for the chosen
                // country.
                if (countrySpinnerRan) {
                    progressbarLayout.setVisibility(View.VISIBLE);
                    String selectedItem = parent.getItemAtPosition(position).toString();

                    DatabaseReadCountries databaseReadCountries = new DatabaseReadCountries(new DatabaseReadCountries.AsyncResponse() {
                        @Override
                        public void processFinish(ThreadDataCountry output){

                            // An empty district list is treated as a failed download; the earlier
                            // country data is kept.
                            if (output.districtStructureDefinition.districtNames.size() > 0) {
                                districtStructureDefinition = output.districtStructureDefinition;

                                adapter_district = new ArrayAdapter<String>(ProgramSettings.this, android.R.layout.simple_spinner_dropdown_item, districtStructureDefinition.districtNames);
                                dropdown_district.setAdapter(adapter_district);
                                // Looking up element 0 always yields position 0, so the first
                                // district becomes selected.
                                int spinnerPositionDistrict = adapter_district.getPosition(districtStructureDefinition.districtNames.get(0));
                                dropdown_district.setSelection(spinnerPositionDistrict);
                            }
                            else {
                                // Selecting the loaded country again fires this listener once more;
                                // the flag makes that call start no download, so its districts stay.
                                countrySpinnerRan = false;
                                // districtStructureDefinition still holds the last loaded country,
                                // so this puts the spinner back on it.
                                dropdown_country.setSelection(adapter_country.getPosition(districtStructureDefinition.countryName));
                                CharSequence text = "Country not loaded, please check internet connection.";
                                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            // Runs after either branch, so the progress view is hidden whether the
                            // load worked or not.
                            progressbarLayout.setVisibility(View.GONE);
                        }
                    });

                    // A two-element array is passed; only element 0, the country name, is filled
                    // in.
                    String[] txtName = new String[2];
                    txtName[0] = selectedItem;
                    databaseReadCountries.execute(txtName);
                }
                else {
                    countrySpinnerRan = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        dropdown_district = (Spinner)findViewById(R.id.spinner_district);
        // Starts from the district list passed in the intent; a successful country load replaces
        // this adapter rather than changing it.
        adapter_district = new ArrayAdapter<String>(this , android.R.layout.simple_spinner_dropdown_item, districtStructureDefinition.districtNames);
        dropdown_district.setAdapter(adapter_district);
        int spinnerPositionDistrict = adapter_district.getPosition(userDistrict);
        dropdown_district.setSelection(spinnerPositionDistrict);

        dataSourceSpinner = findViewById(R.id.spinner_paid_version);
        adapterDataSources = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, dataSources);
        dataSourceSpinner.setAdapter(adapterDataSources);
        // Selected by index, not by text, matching how the save handler stores it.
        dataSourceSpinner.setSelection(searchDataSourcesInt);

        dropdown_gpsAccuracy = (Spinner)findViewById(R.id.spinner_gps_accuracy);
        String[] items_gpsAccuracy = new String[]{"5","4"};
        adapter_gpsAccuracy = new ArrayAdapter<String>(this , android.R.layout.simple_spinner_dropdown_item, items_gpsAccuracy);
        dropdown_gpsAccuracy.setAdapter(adapter_gpsAccuracy);
        // The stored number is matched as text: 5 becomes "5" at position 0 and 4 becomes "4" at
        // position 1; any other value gives -1.
        int spinnerGpsAccuracy = adapter_gpsAccuracy.getPosition(Integer.toString(gpsAccuracy));
        dropdown_gpsAccuracy.setSelection(spinnerGpsAccuracy);

        dropdown_currency = (Spinner)findViewById(R.id.spinner_currency);
        String[] items_currency = new String[]{"Le", "$", "£", "KES","GNF","D", "GH₵","₦"};
        adapter_currency = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_currency);
        dropdown_currency.setAdapter(adapter_currency);
        int spinnerPositionCurr = adapter_currency.getPosition(userCurrency);
        dropdown_currency.setSelection(spinnerPositionCurr);

        dropdown_temperature = (Spinner)findViewById(R.id.spinner_temperature);
        String[] items_temperature = new String[]{"Centigrade", "Farenheit"};
        adapter_temperature = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_temperature);
        dropdown_temperature.setAdapter(adapter_temperature);
        int spinnerPositionTemp = adapter_temperature.getPosition(userTemperature);
        dropdown_temperature.setSelection(spinnerPositionTemp);

        dropdown_length = (Spinner)findViewById(R.id.spinner_length);
        String[] items_length = new String[]{"cm", "m", "km", "ft","mi"};
        adapter_length = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items_length);
        dropdown_length.setAdapter(adapter_length);
        int spinnerPositionLength = adapter_length.getPosition(userLength);
        dropdown_length.setSelection(spinnerPositionLength);

        TextView email = (TextView)findViewById(R.id.settings_google_account_name);
        email.setText(userCredentials_email);
        TextView radText = (TextView)findViewById(R.id.search_radius_value);
        radText.setText(Integer.toString(searchRadius));

        CheckBox useMeasurementBox = findViewById(R.id.set_measurement_markets);
        useMeasurementBox.setChecked(showMeasurementMarkers);

        CheckBox showMapScaleBox = findViewById(R.id.set_map_scale);
        showMapScaleBox.setChecked(showMapScale);

        boolean googlePlay = false;

        if (googlePlay) {
            dataSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position == 0) {
                        CharSequence text = "Please contact us.";
                        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
                        toast.show();
                        dataSourceSpinner.setSelection(1);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }

        // Only ticking the box shows the notice; unticking it shows nothing.
        showMapScaleBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    CharSequence text = "Applies on App restart.";
                    Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });


        // Window size is 99% of the screen, truncated: a 1080x1920 screen gives 1069x1900.
        getWindow().setLayout((int) (width*.99), (int) (height*.99));

        // The buttons are looked up through the window's root view.
        View myView = getWindow().getDecorView().getRootView();
        Button cancelButton = (Button) myView.findViewById(R.id.online_save_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling setResult, so the caller gets RESULT_CANCELED and the
                // intent edits are not returned.
                finish();
            }
        });


        Button saveButton =  (Button) myView.findViewById(R.id.online_save_button);
        // Collects every widget's value into mps, returns it with RESULT_OK and closes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView emailText =  (TextView) findViewById(R.id.settings_google_account_name);
                String email =  emailText.getText().toString();
                mps.putExtra("UserCredentialsEmail", email);

                TextView accountType =  (TextView) findViewById(R.id.settings_account_type);
                String accountTypeText =  accountType.getText().toString();
                mps.putExtra("UserCredentialsAccountType", accountTypeText);

                Spinner district =  (Spinner) findViewById(R.id.spinner_district);
                String districtText =  district.getSelectedItem().toString();
                mps.putExtra("UserCredentialsDistrict", districtText);

                Spinner country =  (Spinner) findViewById(R.id.spinner_country);
                String countryText =  country.getSelectedItem().toString();
                mps.putExtra("UserCredentialsCountry", countryText);

                Spinner gpsAccuracy =  (Spinner) findViewById(R.id.spinner_gps_accuracy);
                // Spinner items are digit strings, so "4" parses to 4 and is stored as an int.
                int gpsAccuracyText =  Integer.parseInt(gpsAccuracy.getSelectedItem().toString());
                mps.putExtra("UserCredentialsGPSAccuracy", gpsAccuracyText);

                Spinner temperature =  (Spinner) findViewById(R.id.spinner_temperature);
                String temperatureText =  temperature.getSelectedItem().toString();
                mps.putExtra("UserCredentialsTemperature", temperatureText);

                Spinner length =  (Spinner) findViewById(R.id.spinner_length);
                String lengthText =  length.getSelectedItem().toString();
                mps.putExtra("UserCredentialsLength", lengthText);

                Spinner curr =  (Spinner) findViewById(R.id.spinner_currency);
                String currText =  curr.getSelectedItem().toString();
                mps.putExtra("UserCredentialsCurrency", currText);

                // The share-position flag is always returned as false, whatever value came in.
                boolean sharePosBool = false;
                mps.putExtra("UserCredentialsSharePos", sharePosBool);

                TextView searchRad =  (TextView) findViewById(R.id.search_radius_value);

                // The radius view holds digits written from an int, for example "10000", which
                // parses to 10000.0 and is sent back as the double that onCreate reads.
                double searchRadius = Double.parseDouble(searchRad.getText().toString());

               mps.putExtra("SearchRadius", searchRadius);

                CheckBox useMeasurementMarkersCheckBox = findViewById(R.id.set_measurement_markets);
                boolean useMeasurementMarkers = useMeasurementMarkersCheckBox.isChecked();
                mps.putExtra("ShowMeasurementMarkers", useMeasurementMarkers);

                CheckBox showMapScaleCheckBox = findViewById(R.id.set_map_scale);
                boolean showMapScale = showMapScaleCheckBox.isChecked();
                mps.putExtra("UserCredentialsShowMapScale", showMapScale);

               // Sends back the district data of the country loaded at save time, which may differ
               // from the data that came in.
               mps.putExtra("districtNames", districtStructureDefinition.districtNames);
               mps.putExtra("DistrictCentres", districtStructureDefinition.districtCentresLatLonString);
               mps.putExtra("DistrictGeometries", districtStructureDefinition.districtGeometryLatLonString);

                // Stored as a position, with the same index meaning as dataSources.
                int searchDataInt = dataSourceSpinner.getSelectedItemPosition();
                mps.putExtra("SearchDatabaseType", searchDataInt);

                // The edited launching intent is returned, so the caller reads the new values from
                // it.
                setResult(RESULT_OK, mps);
                finish();
                return;
            }
        });

        // Restore defaults
        Button defaultsButton =  (Button) myView.findViewById(R.id.program_restore);
        // Resets each widget to the values of a new UserCredentials; nothing is returned until
        // Save is pressed.
        defaultsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set all settings to defaults
                UserCredentials userCredentials = new UserCredentials(); // Generate defaults

                TextView radText = (TextView)findViewById(R.id.search_radius_value);
                // The default radius is cast to int before it is shown, as in onCreate.
                radText.setText(Integer.toString((int) userCredentials.searchRadius));

                // Reset country
                progressbarLayout.setVisibility(View.VISIBLE);

                // getPosition returns -1 if the default country is not one of the listed
                // countries.
                int spinnerPositionCountry = adapter_country.getPosition(userCredentials.userCountry);
                dropdown_country.setSelection(spinnerPositionCountry);

                // Replaces the original listener; this one has no first-call guard, and a failed
                // load puts back the loaded country, which is then read again.
                dropdown_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each call starts a download, with no check of whether the country really
                        // changed.
                        progressbarLayout.setVisibility(View.VISIBLE);
                        String selectedItem = parent.getItemAtPosition(position).toString();

                        DatabaseReadCountries databaseReadCountries = new DatabaseReadCountries(new DatabaseReadCountries.AsyncResponse() {
                            @Override
                            public void processFinish(ThreadDataCountry output){

                                // An empty result counts as a failure: the spinner goes back to
                                // the loaded country and the districts stay as they were.
                                if (output.districtStructureDefinition.districtNames.isEmpty()) {
                                    dropdown_country.setSelection(adapter_country.getPosition(districtStructureDefinition.countryName));
                                    Toast.makeText(getApplicationContext(), "Country not loaded, please check internet connection.", Toast.LENGTH_SHORT).show();
                                    progressbarLayout.setVisibility(View.GONE);
                                    return;
                                }
                                // Only a non-empty result replaces the loaded districts.
                                districtStructureDefinition = output.districtStructureDefinition;

                                adapter_district = new ArrayAdapter<String>(ProgramSettings.this, android.R.layout.simple_spinner_dropdown_item, districtStructureDefinition.districtNames);
                                dropdown_district.setAdapter(adapter_district);
                                // Position of element 0 is always 0, so the first district is
                                // selected.
                                int spinnerPositionDistrict = adapter_district.getPosition(districtStructureDefinition.districtNames.get(0));
                                dropdown_district.setSelection(spinnerPositionDistrict);
                                progressbarLayout.setVisibility(View.GONE);
                            }
                        });

                        String[] txtName = new String[2];
                        txtName[0] = selectedItem;
                        // As in onCreate, only the country name is filled in.
                        databaseReadCountries.execute(txtName);

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // Reset district
                int spinnerPositionDistrict = adapter_district.getPosition(districtStructureDefinition.districtNames.get(0));
                // The download runs in the background, so this selects the first district of the
                // country loaded before the reset; a later successful load replaces the list
                // again.
                dropdown_district.setSelection(spinnerPositionDistrict);

                // Reset gps accuracy
                int spinnerGpsAccuracy = adapter_gpsAccuracy.getPosition(Integer.toString(userCredentials.userGPSAccuracy));
                // A default that is not "5" or "4" as text gives -1.
                dropdown_gpsAccuracy.setSelection(spinnerGpsAccuracy);

                // Reset currency
                int spinnerPositionCurr = adapter_currency.getPosition(userCredentials.currency);
                // getPosition returns -1 for a currency not in the list.
                dropdown_currency.setSelection(spinnerPositionCurr);

                // Reset temperature
                int spinnerPositionTemp = adapter_temperature.getPosition(userCredentials.UserPreferredTemperatureUnit);
                dropdown_temperature.setSelection(spinnerPositionTemp);

                // Reset length
                int spinnerPositionLength = adapter_length.getPosition(userCredentials.userPreferredLengthUnit);
                dropdown_length.setSelection(spinnerPositionLength);

                // Measurement points
                CheckBox measMarkersBox = findViewById(R.id.set_measurement_markets);
                measMarkersBox.setChecked(userCredentials.showMeasurementMarkers);

                // Data source
                dataSourceSpinner.setSelection(userCredentials.searchDatabaseType);

                // Map scale is reset last; ticking it here through code does not show the restart
                // notice, which is attached to clicks only.
                CheckBox showMapScaleBox = findViewById(R.id.set_map_scale);
                showMapScaleBox.setChecked(userCredentials.showMapScale);

                // The progress view is hidden at once, while a country load started by the reset
                // may still be running; that load's callback hides it again when it ends.
                progressbarLayout.setVisibility(View.GONE);
            }
        });


    }


}
