package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * The main screen: the map and an options menu with one item per job.
 */
public class MapsActivity extends Activity implements OnMapReadyCallback {

    static final int SETTINGS_REQUEST = 1;

    static final String[] MENU_TITLES = {"Settings", "Help", "Map type", "Draw pin", "Draw line", "Draw land", "Clear",
            "Save locally", "Open KML", "Save online", "Online land", "Restricted areas CSV", "Properties CSV", "Track",
            "Places near me", "Search", "Directions", "Weather"};

    GoogleMap mMap;
    UserCredentials userCredentials = new UserCredentials();
    ConfigeFileHandler configeFileHandler = new ConfigeFileHandler();
    GeoConfigHandler geoConfigHandler = new GeoConfigHandler();
    DistrictStructureDefinition districtStructureDefinition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        userCredentials = configeFileHandler.readConfigFile(this, userCredentials);
        districtStructureDefinition = geoConfigHandler.readConfigFile(this);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(userCredentials.map_type_counter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (String title : MENU_TITLES) {
            menu.add(title);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getTitle().toString()) {
            case "Settings": openSettings(); break;
            case "Help": startActivity(new Intent(this, HelpPopup.class)); break;
            case "Map type": nextMapType(); break;
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openSettings() {
        Intent intent = new Intent(this, ProgramSettings.class);
        intent.putExtra("UserCredentialsEmail", userCredentials.userEmail);
        intent.putExtra("SearchRadius", userCredentials.searchRadius);
        intent.putExtra("UserCredentialsSharePosition", userCredentials.userSharePosition);
        intent.putExtra("SearchDatabaseType", userCredentials.searchDatabaseType);
        intent.putExtra("UserCredentialsCountry", userCredentials.userCountry);
        intent.putExtra("UserCredentialsDistrict", userCredentials.userDistrict);
        intent.putExtra("UserCredentialsPreferredLengthUnit", userCredentials.userPreferredLengthUnit);
        intent.putExtra("UserCredentialsPrefferedTemperatureUnit", userCredentials.UserPreferredTemperatureUnit);
        intent.putExtra("UserCredentialsGPSAccuracy", userCredentials.userGPSAccuracy);
        intent.putExtra("UserCredentialsShowMapScale", userCredentials.showMapScale);
        intent.putExtra("Currency", userCredentials.currency);
        intent.putExtra("ShowMeasurementMarkers", userCredentials.showMeasurementMarkers);
        intent.putExtra("CountryName", districtStructureDefinition.countryName);
        intent.putExtra("DistrictNames", districtStructureDefinition.districtNames);
        intent.putExtra("DistrictCentres", districtStructureDefinition.districtCentresLatLonString);
        intent.putExtra("DistrictGeometries", districtStructureDefinition.districtGeometryLatLonString);
        startActivityForResult(intent, SETTINGS_REQUEST);
    }

    private void nextMapType() {
        userCredentials.map_type_counter = userCredentials.map_type_counter % GoogleMap.MAP_TYPE_HYBRID + 1;
        mMap.setMapType(userCredentials.map_type_counter);
        configeFileHandler.writeConfigFile(userCredentials);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        if (requestCode == SETTINGS_REQUEST) applySettings(data);
    }

    // ProgramSettings returns its values under other keys than the ones it reads.
    private void applySettings(Intent data) {
        userCredentials.userEmail = data.getStringExtra("UserCredentialsEmail");
        userCredentials.userAccountType = data.getStringExtra("UserCredentialsAccountType");
        userCredentials.userCountry = data.getStringExtra("UserCredentialsCountry");
        userCredentials.userDistrict = data.getStringExtra("UserCredentialsDistrict");
        userCredentials.userGPSAccuracy = data.getIntExtra("UserCredentialsGPSAccuracy", userCredentials.userGPSAccuracy);
        userCredentials.UserPreferredTemperatureUnit = data.getStringExtra("UserCredentialsTemperature");
        userCredentials.userPreferredLengthUnit = data.getStringExtra("UserCredentialsLength");
        userCredentials.currency = data.getStringExtra("UserCredentialsCurrency");
        userCredentials.userSharePosition = data.getBooleanExtra("UserCredentialsSharePos", false);
        userCredentials.searchRadius = data.getDoubleExtra("SearchRadius", userCredentials.searchRadius);
        userCredentials.showMeasurementMarkers = data.getBooleanExtra("ShowMeasurementMarkers", false);
        userCredentials.showMapScale = data.getBooleanExtra("UserCredentialsShowMapScale", false);
        userCredentials.searchDatabaseType = data.getIntExtra("SearchDatabaseType", userCredentials.searchDatabaseType);

        DistrictStructure districtStructure = new DistrictStructure();
        districtStructureDefinition = new DistrictStructureDefinition();
        districtStructureDefinition.countryName = userCredentials.userCountry;
        districtStructureDefinition.districtNames = data.getStringArrayListExtra("districtNames");
        districtStructureDefinition.districtCentresLatLonString = data.getStringArrayListExtra("DistrictCentres");
        districtStructureDefinition.districtGeometryLatLonString = data.getStringArrayListExtra("DistrictGeometries");
        districtStructureDefinition.districtCentresLatLonVector = districtStructure.stringToLatLonVec(districtStructureDefinition.districtCentresLatLonString);
        districtStructureDefinition.districtGeometryLatLonVector = districtStructure.stringToLatLonArray(districtStructureDefinition.districtGeometryLatLonString);

        configeFileHandler.writeConfigFile(userCredentials);
        geoConfigHandler.writeConfigFile(districtStructureDefinition);
    }
}
