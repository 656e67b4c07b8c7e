/*
 * Runs the main map screen. A menu with one entry per task dispatches by title to handlers that
 * draw on the Google map, open other screens with Intent extras, or start background tasks. Map
 * taps add points to the shape being drawn, and polygon taps are matched by id against three lists
 * to open the restricted-area, CSV-property or online-land page. Background tasks report back
 * through overloaded processFinish methods, each chosen by its result type, which draw the result
 * or open a result screen. Settings live in userCredentials and districtStructureDefinition, read
 * from config files in onCreate and written back when changed; most handlers use mMap, which is
 * set only in onMapReady.
 */
package com.example.dnovichman.test5;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The main screen: the map and an options menu with one item per job.
 */
public class MapsActivity extends Activity implements OnMapReadyCallback, DatabaseThread.AsyncResponse,
        GetMyLocationPlacesGoogleAll.AsyncResponse, GetMyLocationPlacesOSMAll.AsyncResponse,
        GetMyLocationPlacesPaMAll.AsyncResponse, GetMyLocationPlacesOSM.AsyncResponse, GetDirectionsOSM.AsyncResponse,
        GetMyWeatherInformationV2.AsyncResponse {

    /**
     * Request codes for startActivityForResult; onActivityResult compares the returned code
     * against them to choose the handler for the result Intent, so each value must stay distinct.
     */
    static final int SETTINGS_REQUEST = 1;
    static final int OPEN_KML_REQUEST = 2;
    static final int RESTRICTED_CSV_REQUEST = 3;
    static final int PROPERTIES_CSV_REQUEST = 4;
    static final int ONLINE_LAND_REQUEST = 5;
    /**
     * trackingStep reposts itself this many milliseconds after each run, so while tracking is on a
     * position is sampled about once a second.
     */
    static final int TRACKING_INTERVAL_MS = 1000;

    /**
     * onCreateOptionsMenu adds one item per title and onOptionsItemSelected switches on the item's
     * title string, so a title changed here must also change in that switch, or the item falls to
     * the default case.
     */
    static final String[] MENU_TITLES = {"Settings", "Help", "Map type", "Draw pin", "Draw line", "Draw land", "Clear",
            "Save locally", "Open KML", "Save online", "Online land", "Restricted areas CSV", "Properties CSV", "Track",
            "Places near me", "Search", "Directions", "Weather"};

    GoogleMap mMap;
    UserCredentials userCredentials = new UserCredentials();
    ConfigeFileHandler configeFileHandler = new ConfigeFileHandler();
    GeoConfigHandler geoConfigHandler = new GeoConfigHandler();
    DistrictStructureDefinition districtStructureDefinition;
    DrawingFunctions drawingFunctions = new DrawingFunctions();
    FileHandler fileHandler = new FileHandler();
    GeometricCalculations geometricCalculations = new GeometricCalculations();
    Geocoder geocoder;

    // What the user draws: 0 nothing, 1 pin, 2 line, 3 land, as the save popups number them
    int createdObject = 0;
    /**
     * Points of the shape being drawn, appended by addDrawnPoint and replaced by clearDrawing;
     * drawnObjects holds the markers and line drawn for them.
     */
    LocalDataType drawnData = new LocalDataType();
    MapObjects drawnObjects = new MapObjects();

    // The object read from a KML file
    LocalDataType loadedData;
    /**
     * Both start null and are set by openKml; saveOnline falls back to loadedData when nothing is
     * drawn.
     */
    MapObjects loadedObjects;

    // Areas read from CSV files, with the ids of their polygons
    DatabaseDataType restrictedData = new DatabaseDataType();
    /**
     * Polygon ids in the same order as restrictedData's areas, so index i of this list names area
     * i; openRestrictedArea and the polygon click listener rely on that match.
     */
    ArrayList<String> restrictedPolygonIds = new ArrayList<>();
    DatabasePropertiesDataType csvProperties = new DatabasePropertiesDataType();
    /**
     * Ids in the order of csvProperties' rows, so indexOf on a tapped id gives the row of that
     * property.
     */
    ArrayList<String> csvPropertyPolygonIds = new ArrayList<>();

    // The district's land read from the database, with the ids of their polygons
    DatabasePropertiesDataType onlineProperties = new DatabasePropertiesDataType();
    ArrayList<String> onlinePolygonIds = new ArrayList<>();
    /**
     * The Polygon objects themselves, kept so processFinish(ThreadData) can remove them from the
     * map before drawing a new read.
     */
    ArrayList<Polygon> onlinePolygons = new ArrayList<>();

    // Places near the user, and the place searched by name, which directions lead to
    ArrayList<Marker> globalMarkers = new ArrayList<>();
    /**
     * Set by findPlacesNearMe and read by processFinish(NearbyPlaces) when the search ends,
     * because that callback receives no location of its own.
     */
    Location placesFix;
    /**
     * Replaced on each search; the search callback fills it, and showDirections reads its
     * searchedLocation as the destination.
     */
    NearbyPlaces searchedPlaces = new NearbyPlaces();
    /**
     * Kept so processFinish(SearchedPlaceDataOSM) can call parse on the same object that ran the
     * search.
     */
    GetMyLocationPlacesOSM placeSearch;
    /**
     * Shown when a place search or weather request starts and hidden in the matching callback.
     */
    LinearLayout progressbarLayout;

    /**
     * Flipped by toggleTracking; trackingGps and trackData are replaced each time tracking starts.
     */
    boolean tracking = false;
    GPStracker trackingGps;
    LocalDataType trackData = new LocalDataType();
    /**
     * Starts null; drawLineRealTime receives it on each fix and its return value replaces it, so
     * the track line is updated in place.
     */
    MapObjects trackObjects;
    /**
     * Created while the activity is constructed, so the handler and trackingStep run on that
     * thread's looper.
     */
    final Handler trackingHandler = new Handler();
    final Runnable trackingStep = new Runnable() {
        @Override
        public void run() {
            // Adds a fix and then schedules itself again, so the loop runs until toggleTracking
            // removes the pending callback.
            addTrackingFix();
            trackingHandler.postDelayed(this, TRACKING_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        progressbarLayout = findViewById(R.id.progressbar_view);
        // The place search, the directions and the reverse geocoding download on the calling
        // thread, as their classes are written.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

        // The object read from the config file replaces the default one built with the field.
        userCredentials = configeFileHandler.readConfigFile(this, userCredentials);
        // openSettings and saveOnline read this district definition; applySettings rebuilds it.
        districtStructureDefinition = geoConfigHandler.readConfigFile(this);
        geocoder = new Geocoder(this);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Map setup is asynchronous: mMap stays null until onMapReady runs.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The saved counter is used directly as the map type constant; nextMapType keeps it
        // between 1 and 4.
        mMap.setMapType(userCredentials.map_type_counter);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Every tap goes to addDrawnPoint, which ignores it unless a drawing mode is set.
                addDrawnPoint(latLng);
            }
        });
        mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
                // Ids are checked against the restricted areas first, then the CSV properties,
                // then the online land; a polygon whose id is in none of the lists does nothing
                // when tapped.
                if (restrictedPolygonIds.contains(polygon.getId())) openRestrictedArea(polygon.getId());
                else if (csvPropertyPolygonIds.contains(polygon.getId())) openCsvProperty(polygon.getId());
                else if (onlinePolygonIds.contains(polygon.getId())) openOnlineLand(polygon.getId());
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (String title : MENU_TITLES) {
            menu.add(title);
        }
        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The title string chooses the action; each entry of MENU_TITLES has a case here.
        switch (item.getTitle().toString()) {
            case "Settings": openSettings(); break;
            case "Help": startActivity(new Intent(this, HelpPopup.class)); break;
            case "Map type": nextMapType(); break;
            // The codes 1, 2 and 3 are the pin, line and land values of createdObject.
            case "Draw pin": startDrawing(1); break;
            case "Draw line": startDrawing(2); break;
            case "Draw land": startDrawing(3); break;
            case "Clear": clearDrawing(); break;
            case "Save locally": saveLocally(); break;
            case "Open KML": pickFile(OPEN_KML_REQUEST); break;
            case "Restricted areas CSV": pickFile(RESTRICTED_CSV_REQUEST); break;
            case "Properties CSV": pickFile(PROPERTIES_CSV_REQUEST); break;
            case "Track": toggleTracking(); break;
            case "Save online": saveOnline(); break;
            case "Online land": readOnlineLand(); break;
            case "Places near me": findPlacesNearMe(); break;
            case "Search": searchPlace(); break;
            case "Directions": showDirections(); break;
            case "Weather": showWeather(); break;
            // Any title not listed here is passed to the platform's default handling.
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openSettings() {
        // Passes the current values so the settings screen can show them; its result returns under
        // SETTINGS_REQUEST to applySettings.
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
        // GoogleMap types run NORMAL 1, SATELLITE 2, TERRAIN 3, HYBRID 4, so this cycles through
        // them: 2 % 4 + 1 = 3, 4 % 4 + 1 = 1, and a stored 0 gives 1.
        userCredentials.map_type_counter = userCredentials.map_type_counter % GoogleMap.MAP_TYPE_HYBRID + 1;
        mMap.setMapType(userCredentials.map_type_counter);
        // Saved at once so onMapReady restores the same type on the next launch.
        configeFileHandler.writeConfigFile(userCredentials);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen closed without OK, such as a file picker cancelled with no choice, leaves all
        // state unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == SETTINGS_REQUEST) applySettings(data);
        else if (requestCode == OPEN_KML_REQUEST) openKml(data);
        else if (requestCode == RESTRICTED_CSV_REQUEST) drawRestrictedAreas(data);
        else if (requestCode == PROPERTIES_CSV_REQUEST) drawCsvProperties(data);
        else if (requestCode == ONLINE_LAND_REQUEST) deleteOnlineLand(data);
    }

    // ProgramSettings returns its values under other keys than the ones it reads.
    private void applySettings(Intent data) {
        userCredentials.userEmail = data.getStringExtra("UserCredentialsEmail");
        userCredentials.userAccountType = data.getStringExtra("UserCredentialsAccountType");
        userCredentials.userCountry = data.getStringExtra("UserCredentialsCountry");
        userCredentials.userDistrict = data.getStringExtra("UserCredentialsDistrict");
        // Int and double extras fall back to the current value when missing, while missing
        // booleans become false and missing strings become null.
        userCredentials.userGPSAccuracy = data.getIntExtra("UserCredentialsGPSAccuracy", userCredentials.userGPSAccuracy);
        userCredentials.UserPreferredTemperatureUnit = data.getStringExtra("UserCredentialsTemperature");
        userCredentials.userPreferredLengthUnit = data.getStringExtra("UserCredentialsLength");
        userCredentials.currency = data.getStringExtra("UserCredentialsCurrency");
        userCredentials.userSharePosition = data.getBooleanExtra("UserCredentialsSharePos", false);
        userCredentials.searchRadius = data.getDoubleExtra("SearchRadius", userCredentials.searchRadius);
        userCredentials.showMeasurementMarkers = data.getBooleanExtra("ShowMeasurementMarkers", false);
        userCredentials.showMapScale = data.getBooleanExtra("UserCredentialsShowMapScale", false);
        userCredentials.searchDatabaseType = data.getIntExtra("SearchDatabaseType", userCredentials.searchDatabaseType);

        // The district definition is rebuilt from the returned lists, their string forms converted
        // to lat/lon structures by DistrictStructure, before both config files are written.
        DistrictStructure districtStructure = new DistrictStructure();
        districtStructureDefinition = new DistrictStructureDefinition();
        districtStructureDefinition.countryName = userCredentials.userCountry;
        districtStructureDefinition.districtNames = data.getStringArrayListExtra("districtNames");
        districtStructureDefinition.districtCentresLatLonString = data.getStringArrayListExtra("DistrictCentres");
        districtStructureDefinition.districtGeometryLatLonString = data.getStringArrayListExtra("DistrictGeometries");
        districtStructureDefinition.districtCentresLatLonVector = districtStructure.stringToLatLonVec(districtStructureDefinition.districtCentresLatLonString);
        districtStructureDefinition.districtGeometryLatLonVector = districtStructure.stringToLatLonArray(districtStructureDefinition.districtGeometryLatLonString);

        // Both files are written so the next onCreate reads the new settings and district shapes.
        configeFileHandler.writeConfigFile(userCredentials);
        geoConfigHandler.writeConfigFile(districtStructureDefinition);
    }

    private void startDrawing(int objectType) {
        // Choosing a mode discards the current drawing, so points of different modes never mix.
        clearDrawing();
        createdObject = objectType;
    }

    private void addDrawnPoint(LatLng latLng) {
        // Mode 0 means no drawing is active, and the tap is ignored.
        if (createdObject == 0) return;
        // In pin mode the drawing is cleared before the point is added, so a pin holds one point
        // and each tap moves it; clearDrawing leaves createdObject alone, so the mode stays on.
        if (createdObject == 1) clearDrawing();
        drawnData.latitude.add(latLng.latitude);
        drawnData.longitude.add(latLng.longitude);
        if (createdObject == 1) {
            drawnObjects.startMarker = drawingFunctions.addMarker(mMap, latLng, -1, "Pin");
        } else if (createdObject == 2) {
            // Line and land modes redraw from all points so far, and the returned MapObjects
            // replaces drawnObjects.
            drawnObjects = drawingFunctions.drawLinePath(mMap, drawnData, drawnObjects, this,
                    userCredentials.userPreferredLengthUnit, userCredentials.showMeasurementMarkers);
        } else {
            drawnObjects = drawingFunctions.drawEnclosedLand(mMap, drawnData, drawnObjects, this,
                    userCredentials.userPreferredLengthUnit, userCredentials.showMeasurementMarkers);
        }
    }

    private void clearDrawing() {
        // The start and end markers may be null, so each is checked before removal; measurement
        // markers and the polyline are removed too.
        Marker[] markers = {drawnObjects.startMarker, drawnObjects.endMarker};
        for (Marker marker : markers) {
            if (marker != null) marker.remove();
        }
        for (Marker marker : drawnObjects.measurementMarkers) {
            marker.remove();
        }
        if (drawnObjects.polyline != null) drawnObjects.polyline.remove();
        // Fresh objects and data drop the references to the removed map objects, and the next
        // shape starts with no points.
        drawnObjects = new MapObjects();
        drawnData = new LocalDataType();
    }

    private ArrayList<Address> addressesAt(double latitude, double longitude) {
        ArrayList<Address> addresses = new ArrayList<>();
        try {
            // Asks for at most one address; if the geocoder throws IOException the list stays
            // empty, so callers always get a list back.
            addresses.addAll(geocoder.getFromLocation(latitude, longitude, 1));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addresses;
    }

    private ArrayList<Address> addressOfLastPoint() {
        // With no points drawn last is -1, and an empty list is returned without calling the
        // geocoder.
        int last = drawnData.latitude.size() - 1;
        if (last < 0) return new ArrayList<>();
        return addressesAt(drawnData.latitude.get(last), drawnData.longitude.get(last));
    }

    private static Bundle locationBundle(Location fix) {
        Bundle bundle = new Bundle();
        // The Location is stored as a Parcelable under "MyLocation"; callers attach this bundle
        // under the key "bundle".
        bundle.putParcelable("MyLocation", fix);
        return bundle;
    }

    private void saveLocally() {
        Intent intent = new Intent(this, LocalSavePopup.class);
        // Sends 0 when no points exist, so the popup sees nothing drawn even while a drawing mode
        // is active.
        intent.putExtra("CreatedObject", drawnData.latitude.isEmpty() ? 0 : createdObject);
        // The point lists are copied into ArrayLists for the Intent extras.
        intent.putExtra("lats", new ArrayList<>(drawnData.latitude));
        intent.putExtra("lons", new ArrayList<>(drawnData.longitude));
        intent.putExtra("Address", addressOfLastPoint());
        intent.putExtra("LengthUnit", userCredentials.userPreferredLengthUnit);
        intent.putExtra("Currency", userCredentials.currency);
        intent.putExtra("UserDistrict", userCredentials.userDistrict);
        intent.putExtra("UserCountry", userCredentials.userCountry);
        intent.putExtra("UserCredentialsEmail", userCredentials.userEmail);
        startActivity(intent);
    }

    // A drawn object is saved as new; with nothing drawn, the object read from a KML file is edited.
    private void saveOnline() {
        // Example: nothing drawn and a KML file opened gives loaded true, so the loaded-object
        // popup receives the KML object's fields; a single drawn point makes it save the drawing
        // as new instead.
        boolean loaded = drawnData.latitude.isEmpty() && loadedData != null;
        LocalDataType data = loaded ? loadedData : drawnData;
        ArrayList<Double> lats = new ArrayList<>(data.latitude);
        ArrayList<Double> lons = new ArrayList<>(data.longitude);
        // The object must fall inside the user's district polygon; otherwise a toast names the
        // district and no popup opens.
        if (!geometricCalculations.inPolygon(lats, lons, districtStructureDefinition, userCredentials.userDistrict)) {
            Toast.makeText(this, "The object is not in your district, " + userCredentials.userDistrict + ".", Toast.LENGTH_LONG).show();
            return;
        }
        Location fix = gpsFix();
        // Without a GPS fix the save stops silently.
        if (fix == null) return;
        Intent intent = new Intent(this, loaded ? OnlineSavePopupLoaded.class : OnlineSavePopup.class);
        // A loaded object sends its own type from the KML file instead of the drawing mode.
        intent.putExtra("CreatedObject", loaded ? loadedData.type : createdObject);
        intent.putExtra("lats", lats);
        intent.putExtra("lons", lons);
        intent.putExtra("UserEmail", userCredentials.userEmail);
        intent.putExtra("bundle", locationBundle(fix));
        intent.putExtra("UserCountry", userCredentials.userCountry);
        intent.putExtra("UserDistrict", userCredentials.userDistrict);
        intent.putExtra("UserGPSAccuracy", userCredentials.userGPSAccuracy);
        intent.putExtra("LengthUnit", userCredentials.userPreferredLengthUnit);
        intent.putExtra("Currency", userCredentials.currency);
        intent.putExtra("Address", addressOfLastPoint());
        if (loaded) {
            intent.putExtra("Name", loadedData.name);
            intent.putExtra("Type", loadedData.objectType);
            intent.putExtra("Owner", loadedData.owner);
            intent.putExtra("Value", loadedData.value);
            intent.putExtra("Reason", loadedData.reason);
            intent.putExtra("Address_1", loadedData.address_1);
            intent.putExtra("Address_2", loadedData.address_2);
            intent.putExtra("Address_3", loadedData.address_3);
            intent.putExtra("Address_4", loadedData.address_4);
            intent.putExtra("CreatedOn", loadedData.createdOn);
            intent.putExtra("CreatedBy", loadedData.createdBy);
            intent.putExtra("Building_Height", loadedData.buildingHeight);
            intent.putExtra("Make_Public", loadedData.makePublic);
        }
        startActivity(intent);
    }

    private void readOnlineLand() {
        // The database read runs for the user's district and country; its result arrives in
        // processFinish(ThreadData).
        new DatabaseThread(this).execute(userCredentials.userDistrict, userCredentials.userCountry);
    }

    // The district's land, read by DatabaseThread
    @Override
    public void processFinish(ThreadData output) {
        // The previous read's polygons and ids are removed first, so repeated reads replace the
        // land on the map instead of stacking it.
        for (Polygon polygon : onlinePolygons) {
            polygon.remove();
        }
        onlinePolygons.clear();
        onlinePolygonIds.clear();
        onlineProperties = output.databasePropertiesDataType;
        // For object i a ring is built, its approval flag set, and the polygon drawn; its id is
        // appended at index i, so onlinePolygonIds lines up with onlineProperties.
        for (int i = 0; i < onlineProperties.numberOfObjects; i++) {
            LocalDataType land = ring(onlineProperties.arrayLatLon.get(i));
            land.approved = onlineProperties.featureApproved.get(i);
            Polygon polygon = drawingFunctions.drawProperties(mMap, land, onlineProperties.propertyName.get(i),
                    onlineProperties.featureType.get(i));
            onlinePolygons.add(polygon);
            onlinePolygonIds.add(polygon.getId());
        }
    }

    private void openOnlineLand(String polygonId) {
        // Per-polygon lists are built for all online land, not only the tapped one; the page gets
        // the tapped id together with the full id list. The altitude list passed to addRings is
        // discarded.
        ArrayList<ArrayList<Double>> lats = new ArrayList<>();
        ArrayList<ArrayList<Double>> lons = new ArrayList<>();
        ArrayList<Double> areas = new ArrayList<>();
        addRings(onlineProperties.arrayLatLon, lats, lons, new ArrayList<ArrayList<Double>>(), areas);
        Intent intent = new Intent(this, RestrictedAreas.class);
        intent.putExtra("PolygonID", polygonId);
        intent.putExtra("PolygonIDs", onlinePolygonIds);
        intent.putExtra("NumberOfRestrictedObjects", 0);
        intent.putExtra("PolygonsArea", areas);
        intent.putExtra("propertyDataArrayLat", lats);
        intent.putExtra("propertyDataArrayLon", lons);
        intent.putExtra("propertyAlt", onlineProperties.arrayAlt);
        intent.putExtra("propertyAddresses", onlineProperties.propertyAddress);
        intent.putExtra("propertyApprovedOn", onlineProperties.propertyApprovedOn);
        intent.putExtra("propertyApprovedBy", onlineProperties.propertyApprovedBy);
        intent.putExtra("propertyValues", onlineProperties.propertyValue);
        intent.putExtra("propertyCreatedOn", onlineProperties.propertyCreatedOn);
        intent.putExtra("propertyCreatedBy", onlineProperties.propertyCreatedBy);
        intent.putExtra("propertyLastModified", onlineProperties.propertyLastModified);
        intent.putExtra("propertyLastModifiedOn", onlineProperties.propertyLastModified);
        intent.putExtra("propertyApproved", onlineProperties.featureApproved);
        intent.putExtra("propertyOwnedBy", onlineProperties.propertyOwner);
        intent.putExtra("propertyReason", onlineProperties.featureReason);
        intent.putExtra("propertyType", onlineProperties.featureType);
        intent.putExtra("propertyBuildingHeights", onlineProperties.featureBuildingHeight);
        intent.putExtra("propertyMakePublic", onlineProperties.featureMakePublic);
        intent.putExtra("LengthUnit", userCredentials.userPreferredLengthUnit);
        intent.putExtra("Currency", userCredentials.currency);
        intent.putExtra("CurrentUserLocal", userCredentials.userEmail);
        // The page's answer returns under ONLINE_LAND_REQUEST to deleteOnlineLand.
        startActivityForResult(intent, ONLINE_LAND_REQUEST);
    }

    private void deleteOnlineLand(Intent data) {
        // Only acts when the page asked for a deletion.
        if (!data.getBooleanExtra("deleteReturnProperties", false)) return;
        LocalDataType land = new LocalDataType();
        land.objectType = data.getStringExtra("deleteFeatureType");
        land.value = data.getDoubleExtra("deleteFeatureValue", 0);
        land.owner = data.getStringExtra("deleteFeatureOwner");
        land.createdOn = data.getStringExtra("deleteCreatedOn");
        land.createdBy = data.getStringExtra("deleteCreatedBy");
        // deleteObjectID indexes featureCreatedAt of the last database read; a missing extra gives
        // index 0.
        land.createdAtString = onlineProperties.featureCreatedAt.get(data.getIntExtra("deleteObjectID", 0));
        new DatabaseDeleteElement(null).execute(land, userCredentials, getApplicationContext());
    }

    private Location gpsFix() {
        // Builds a new tracker on each call, with false where tracking passes true; a null result
        // means no fix, and every caller then returns.
        return new GPStracker(this, mMap, false).getLocation();
    }

    // By the data source setting: 0 Google, 1 Open Source, 2 PaM Source
    private void findPlacesNearMe() {
        // The fix is kept in a field for the result callback.
        placesFix = gpsFix();
        if (placesFix == null) return;
        LatLng here = new LatLng(placesFix.getLatitude(), placesFix.getLongitude());
        // The progress bar is hidden again in processFinish(NearbyPlaces).
        progressbarLayout.setVisibility(View.VISIBLE);
        if (userCredentials.searchDatabaseType == 0) {
            new GetMyLocationPlacesGoogleAll(this).execute(mMap, userCredentials, here);
        } else if (userCredentials.searchDatabaseType == 1) {
            // The Open Source branch reverse geocodes on this thread first, with a URL such as
            // osmUrl + "reverse?format=json&lat=51.5&lon=-0.12", and passes the address to the
            // task.
            String address = new ReverseGeocodeOSM().address(userCredentials.osmUrl + "reverse?format=json&lat="
                    + here.latitude + "&lon=" + here.longitude);
            new GetMyLocationPlacesOSMAll(this).execute(address, here);
        } else {
            // The radius is cast to int, so 1500.9 becomes 1500.
            new GetMyLocationPlacesPaMAll(this).execute((int) userCredentials.searchRadius, userCredentials.userCountry,
                    userCredentials.userDistrict, here);
        }
    }

    // The places near the user, from whichever data source was asked
    @Override
    public void processFinish(NearbyPlaces nearbyPlaces) {
        progressbarLayout.setVisibility(View.GONE);
        // placesFix is not null here, because findPlacesNearMe returns before starting any search
        // when the fix is null.
        Location fix = placesFix;
        LatLng here = new LatLng(fix.getLatitude(), fix.getLongitude());
        // Source 0 is drawn as Google places; sources 1 and 2 are both drawn by drawOSMPlaces.
        if (userCredentials.searchDatabaseType == 0) {
            nearbyPlaces = drawingFunctions.drawGooglePlaces(mMap, here, nearbyPlaces, globalMarkers, this,
                    userCredentials.userPreferredLengthUnit);
        } else {
            nearbyPlaces = drawingFunctions.drawOSMPlaces(mMap, here, nearbyPlaces, globalMarkers, this,
                    userCredentials.userPreferredLengthUnit);
        }
        Intent intent = new Intent(this, MyLocation.class);
        intent.putExtra("bundle", locationBundle(fix));
        intent.putExtra("LengthUnit", userCredentials.userPreferredLengthUnit);
        intent.putExtra("TemperatureUnit", userCredentials.UserPreferredTemperatureUnit);
        intent.putExtra("ClosestHospitalName", nearbyPlaces.closestHospitalName);
        intent.putExtra("ClosestHospitalDistance", nearbyPlaces.closestHospitalDistance);
        intent.putExtra("ClosestSchoolName", nearbyPlaces.closestSchoolName);
        intent.putExtra("ClosestSchoolDistance", nearbyPlaces.closestSchoolDistance);
        intent.putExtra("ClosestPoliceStationName", nearbyPlaces.closestPoliceStationName);
        intent.putExtra("ClosestPoliceStationDistance", nearbyPlaces.closestPoliceStationDistance);
        intent.putExtra("ClosestRestaurantName", nearbyPlaces.closestRestaurantName);
        intent.putExtra("ClosestRestaurantDistance", nearbyPlaces.closestRestaurantDistance);
        // The cast applies before the division, so it is integer division: accuracy 23.7 m becomes
        // 23, and 23 / 10 with userGPSAccuracy 10 sends 2.
        intent.putExtra("GPSQuality", (int) fix.getAccuracy() / userCredentials.userGPSAccuracy);
        // The closest address is looked up by geocoding on this thread before the screen opens.
        intent.putExtra("ClosestAddress", addressesAt(fix.getLatitude(), fix.getLongitude()));
        startActivity(intent);
    }

    private void searchPlace() {
        Location fix = gpsFix();
        if (fix == null) return;
        // The trimmed text from the search box goes into the query string as typed.
        String text = ((EditText) findViewById(R.id.search_text)).getText().toString().trim();
        // The previous result is replaced, so showDirections reads only what this search fills in.
        searchedPlaces = new NearbyPlaces();
        searchedPlaces.placeSearchQuery = text;
        placeSearch = new GetMyLocationPlacesOSM(this);
        // The search runs through onPostExecute with a URL such as osmUrl +
        // "search.php?q=park&format=jsonv2"; the outcome arrives in
        // processFinish(SearchedPlaceDataOSM).
        placeSearch.onPostExecute(mMap, userCredentials.osmUrl + "search.php?q=" + text + "&format=jsonv2", text,
                new LatLng(fix.getLatitude(), fix.getLongitude()), progressbarLayout);
    }

    // The place searched by name
    @Override
    public void processFinish(SearchedPlaceDataOSM searched) {
        // The raw text is parsed by the same placeSearch object, and showSearchPlaceOSM returns
        // the updated places that showDirections later reads.
        searchedPlaces.searchedJsonString = placeSearch.parse(searched.nearbyPlaces.testString);
        searchedPlaces = drawingFunctions.showSearchPlaceOSM(mMap, searchedPlaces);
        progressbarLayout.setVisibility(View.GONE);
    }

    private void showDirections() {
        LatLng destination = searchedPlaces.searchedLocation;
        // Without a searched place there is no destination, so a toast asks for a search first.
        if (destination == null) {
            Toast.makeText(this, "Please search a place first.", Toast.LENGTH_LONG).show();
            return;
        }
        Location fix = gpsFix();
        if (fix == null) return;
        // Example: fix 51.5,-0.12 and destination 51.52,-0.1 give
        // "format=geojson&flat=51.5&flon=-0.12&tlat=51.52&tlon=-0.1&v=motorcar&fast=1" after
        // routingUrl.
        String url = userCredentials.routingUrl + "format=geojson&flat=" + fix.getLatitude() + "&flon=" + fix.getLongitude()
                + "&tlat=" + destination.latitude + "&tlon=" + destination.longitude + "&v=motorcar&fast=1";
        // The route result is reported to processFinish(NavDirectionOSM).
        new GetDirectionsOSM(this).onPostExecute(mMap, url, destination);
    }

    // The route to the searched place, drawn by GetDirectionsOSM
    @Override
    public void processFinish(NavDirectionOSM navDirection) {
        Intent intent = new Intent(this, NavigationDirectionPopup.class);
        intent.putExtra("TotalDistance", navDirection.drivingDirectionSummary.totalDistance);
        intent.putExtra("TotalTime", navDirection.drivingDirectionSummary.totalTime);
        intent.putExtra("SearchDataBaseType", userCredentials.searchDatabaseType);
        intent.putExtra("LengthUnit", userCredentials.userPreferredLengthUnit);
        startActivity(intent);
    }

    private void showWeather() {
        Location fix = gpsFix();
        if (fix == null) return;
        // Both requests share this query of latitude, longitude and API key; only the endpoint
        // name before it differs.
        String place = "?lat=" + fix.getLatitude() + "&lon=" + fix.getLongitude() + "&appid=" + userCredentials.weatherApiKey;
        progressbarLayout.setVisibility(View.VISIBLE);
        // The first URL ends in "forecast" and the second in "weather"; processFinish(OWMData2)
        // receives both in one result.
        new GetMyWeatherInformationV2(this).execute(userCredentials.weatherUrl + "forecast" + place,
                userCredentials.weatherUrl + "weather" + place);
    }

    // The forecast and the current weather
    @Override
    public void processFinish(OWMData2 output) {
        // Hides the progress bar shown by showWeather.
        progressbarLayout.setVisibility(View.GONE);
        WeatherInforSummary weather = output.weatherInforSummary;
        Intent intent = new Intent(this, FillWeatherForm.class);
        intent.putIntegerArrayListExtra("TemperatureHourly", weather.temperatureHourly);
        intent.putIntegerArrayListExtra("WindSpeedHourly", weather.windSpeedHourly);
        intent.putStringArrayListExtra("DescriptionHourly", weather.descriptionSeries);
        intent.putStringArrayListExtra("timeHourly", weather.timeSeries);
        intent.putExtra("windDirection", weather.currentWindDirection);
        intent.putExtra("humidity", weather.currentHumidity);
        intent.putExtra("CurrentDescription", weather.currentDescription);
        intent.putExtra("CurrentTemperature", weather.currentTemperature);
        intent.putExtra("CurrentWindSpped", weather.currentWindSpeed);
        intent.putExtra("LengthUnit", userCredentials.userPreferredLengthUnit);
        intent.putExtra("TemperatureUnit", userCredentials.UserPreferredTemperatureUnit);
        startActivity(intent);
    }

    private void pickFile(int requestCode) {
        // Accepts any file type; the request code alone decides which reader onActivityResult
        // calls.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, requestCode);
    }

    private void openKml(Intent data) {
        // The KML is read from the content URI string; the result becomes loadedData, which
        // saveOnline uses when nothing is drawn.
        loadedData = fileHandler.readFileKMLJsoup(this, data.getData().toString());
        loadedObjects = drawingFunctions.drawKMLStringLines(mMap, loadedData, loadedObjects, this,
                userCredentials.userPreferredLengthUnit, userCredentials.showMeasurementMarkers);
    }

    /**
     * Altitude 0.0 is added for each point, so the latitude, longitude and altitude lists always
     * have the same length.
     */
    private LocalDataType ring(List<LatLng> points) {
        LocalDataType ring = new LocalDataType();
        for (LatLng point : points) {
            ring.latitude.add(point.latitude);
            ring.longitude.add(point.longitude);
            ring.altitude.add(0.0);
        }
        return ring;
    }

    private void drawRestrictedAreas(Intent data) {
        // The file path of the picked URI is read; the id list is cleared and rebuilt in row
        // order.
        restrictedData = fileHandler.readCsVRestrictions(data.getData().getPath());
        restrictedPolygonIds.clear();
        for (int i = 0; i < restrictedData.arrayLatLon.size(); i++) {
            // drawFeatures returns the drawn polygon, whose id is appended at index i to match
            // restrictedData's row i.
            restrictedPolygonIds.add(drawingFunctions.drawFeatures(mMap, ring(restrictedData.arrayLatLon.get(i)),
                    restrictedData.featureName.get(i)).getId());
        }
    }

    private void drawCsvProperties(Intent data) {
        // Same pattern as the restricted areas: ids rebuilt in the order of the CSV rows.
        csvProperties = fileHandler.readCsvProperties(data.getData().getPath());
        csvPropertyPolygonIds.clear();
        for (int i = 0; i < csvProperties.arrayLatLon.size(); i++) {
            csvPropertyPolygonIds.add(drawingFunctions.drawFeatures(mMap, ring(csvProperties.arrayLatLon.get(i)),
                    csvProperties.propertyName.get(i)).getId());
        }
    }

    // Each polygon's latitudes, longitudes and altitudes as the area pages read them, and its area
    private void addRings(List<ArrayList<LatLng>> polygons, ArrayList<ArrayList<Double>> lats,
                          ArrayList<ArrayList<Double>> lons, ArrayList<ArrayList<Double>> altitudes, ArrayList<Double> areas) {
        // One entry per polygon is appended to each list in order, so index i lines up with the
        // polygon id lists; each area is computed from that polygon's copied latitudes and
        // longitudes.
        for (List<LatLng> points : polygons) {
            LocalDataType ring = ring(points);
            lats.add(new ArrayList<>(ring.latitude));
            lons.add(new ArrayList<>(ring.longitude));
            altitudes.add(new ArrayList<>(ring.altitude));
            areas.add(geometricCalculations.calculateArea(lats.get(lats.size() - 1), lons.get(lons.size() - 1)));
        }
    }

    private static <T> ArrayList<T> repeated(T value, int count) {
        // Collections.nCopies puts the same value in each of count slots, and it is copied into an
        // ArrayList for the Intent extras.
        return new ArrayList<>(Collections.nCopies(count, value));
    }

    // The CSV rows carry only names, reasons and points: every other field shows its default.
    private void openRestrictedArea(String polygonId) {
        // count is the number of drawn areas, so each default list holds one entry per area.
        int count = restrictedPolygonIds.size();
        // A fresh LocalDataType supplies the default of each field.
        LocalDataType defaults = new LocalDataType();
        ArrayList<ArrayList<Double>> lats = new ArrayList<>();
        ArrayList<ArrayList<Double>> lons = new ArrayList<>();
        ArrayList<ArrayList<Double>> altitudes = new ArrayList<>();
        ArrayList<Double> areas = new ArrayList<>();
        addRings(restrictedData.arrayLatLon, lats, lons, altitudes, areas);
        Intent intent = new Intent(this, RestrictedAreas.class);
        intent.putExtra("PolygonID", polygonId);
        intent.putExtra("PolygonIDs", restrictedPolygonIds);
        intent.putExtra("PolygonsNames", restrictedData.featureName);
        intent.putExtra("PolygonsReasons", restrictedData.featureReason);
        intent.putExtra("PolygonsArea", areas);
        intent.putExtra("RestrictedDataArrayLat", lats);
        intent.putExtra("RestrictedDataArrayLon", lons);
        intent.putExtra("restrictedAlt", altitudes);
        String[] textKeys = {"restrictedPolygonsAddress", "restrictedPolygonsCreatedOn", "restrictedPolygonsCreatedBy",
                "restrictedPolygonsLastModifiedOn", "restrictedPolygonsManagedBy", "restrictedPolygonsApprovedOn",
                "restrictedPolygonsApprovedBy"};
        for (String key : textKeys) {
            // All seven text keys get the default address_1 value for every area.
            intent.putExtra(key, repeated(defaults.address_1, count));
        }
        intent.putExtra("restrictedPolygonsApproved", repeated(defaults.approved, count));
        // The default value is cast to int before being repeated.
        intent.putExtra("restrictedPolygonsValue", repeated((int) defaults.value, count));
        intent.putExtra("restrictedBuildingHeights", repeated(defaults.buildingHeight, count));
        intent.putExtra("restrictedMakePublic", repeated(defaults.makePublic, count));
        intent.putExtra("NumberOfRestrictedObjects", count);
        intent.putExtra("LengthUnit", userCredentials.userPreferredLengthUnit);
        intent.putExtra("Currency", userCredentials.currency);
        intent.putExtra("CurrentUserLocal", userCredentials.userEmail);
        startActivity(intent);
    }

    private void openCsvProperty(String polygonId) {
        ArrayList<ArrayList<Double>> lats = new ArrayList<>();
        ArrayList<ArrayList<Double>> lons = new ArrayList<>();
        ArrayList<Double> areas = new ArrayList<>();
        addRings(csvProperties.arrayLatLon, lats, lons, new ArrayList<ArrayList<Double>>(), areas);
        ArrayList<Double> values = new ArrayList<>();
        // The integer values are converted to doubles for the properties page.
        for (int value : csvProperties.propertyValue) {
            values.add((double) value);
        }
        // The click listener calls this only when the id is in csvPropertyPolygonIds, so tapped is
        // a valid index; only that polygon's points are sent.
        int tapped = csvPropertyPolygonIds.indexOf(polygonId);
        Intent intent = new Intent(this, PropertiesActivity.class);
        intent.putExtra("lats", lats.get(tapped));
        intent.putExtra("lons", lons.get(tapped));
        intent.putExtra("PolygonID", polygonId);
        intent.putExtra("propertyPolygonID", csvPropertyPolygonIds);
        intent.putExtra("propertyApprovedOn", csvProperties.propertyApprovedOn);
        intent.putExtra("propertyApprovedBy", csvProperties.propertyApprovedBy);
        intent.putExtra("propertyLastModified", csvProperties.propertyLastModified);
        intent.putExtra("propertyAddresses", csvProperties.propertyAddress);
        intent.putExtra("PolygonsArea", areas);
        intent.putExtra("propertyValues", values);
        intent.putExtra("propertyOwnedBy", csvProperties.propertyOwner);
        startActivity(intent);
    }

    private void toggleTracking() {
        // Any pending step is removed before either branch, so at most one trackingStep is ever
        // queued.
        tracking = !tracking;
        trackingHandler.removeCallbacks(trackingStep);
        if (tracking) {
            // Each start begins a new track with a tracker created with the true flag.
            trackData = new LocalDataType();
            trackingGps = new GPStracker(this, mMap, true);
            // post runs the first step right away; later steps follow TRACKING_INTERVAL_MS apart.
            trackingHandler.post(trackingStep);
        } else if (trackingGps.lm != null) {
            trackingGps.removeUpdate();
        }
    }

    private void addTrackingFix() {
        // Without a fix this step adds nothing and the next step tries again.
        Location fix = trackingGps.getLocation();
        if (fix == null) return;
        int last = trackData.latitude.size() - 1;
        // The Doubles are unboxed and compared exactly; a fix equal to the last point is skipped,
        // so standing still adds no repeated vertices.
        if (last >= 0 && trackData.latitude.get(last) == fix.getLatitude() && trackData.longitude.get(last) == fix.getLongitude()) return;
        trackData.latitude.add(fix.getLatitude());
        trackData.longitude.add(fix.getLongitude());
        // The line is redrawn from all track points so far.
        trackObjects = drawingFunctions.drawLineRealTime(mMap, trackData, trackObjects);
    }
}
