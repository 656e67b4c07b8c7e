/*
 * Runs four place searches against an OSM search endpoint on a background thread and hands the
 * combined result to a callback. doInBackground takes an address string and the device's GPS
 * location. For each of schools, police, restaurants and hospitals it sends a
 * "search.php?q=<kind>+near+<address>&format=jsonv2" request through DownloadUrl and parses the
 * JSON array into a list of string maps on one shared NearbyPlaces. Parsing also appends each
 * place's short name to addressList and updates searchedLocation, so that state grows across all
 * four queries. onPostExecute passes the NearbyPlaces to the delegate. showNearbyPlaces scans one
 * parsed list for the place nearest the GPS location, records it by searchType and drops a colored
 * marker per place on mMap.
 */
package com.example.dnovichman.test5;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyLocationPlacesOSMAll extends AsyncTask<Object, String, NearbyPlaces> {

    String googlePlacesData;
    GoogleMap mMap;
    String url;
    public LatLng searchedLocation;
    LatLng myGPSLocation;
    /**
     * Holds the short names of successfully parsed places in parse order, across every query this
     * task runs; showNearbyPlaces reads marker titles and the nearest name from it by list index.
     */
    List<String> addressList = new ArrayList<String>();
    String address;
    /**
     * Picks which branch of showNearbyPlaces runs and which closest-place fields it writes; it is
     * compared with equals, so it must be set before that method runs.
     */
    String searchType;
    /**
     * One result object per task, filled category by category by doInBackground and then returned;
     * testString is overwritten by each query, so it ends holding the last body that downloaded.
     */
    NearbyPlaces nearbyPlaces = new NearbyPlaces();
    UserCredentials userCredentials = new UserCredentials();
    /**
     * Called in onPostExecute without a null check, so the constructor argument has to be
     * non-null.
     */
    public AsyncResponse delegate = null;


    public GetMyLocationPlacesOSMAll (AsyncResponse delegate){
        this.delegate = delegate;
    }

    /**
     * Expects objects[0] as the address text and objects[1] as a LatLng; the address goes into the
     * query exactly as given, with no encoding. Each category has its own try, so an IOException
     * in one leaves that category's list unassigned while the later queries still run.
     */
    @Override
    protected NearbyPlaces doInBackground(Object... objects) {

        String addst;
        List<HashMap<String, String>> nearbyPlaceList;
        addst = (String) objects[0];
        myGPSLocation = (LatLng) objects[1];
        DownloadUrl downloadUrl = new DownloadUrl();

        // School query
        try {
            url = userCredentials.osmUrl + "search.php?q=schools+near+" + addst + "&format=jsonv2";
            // A failing read jumps straight to the catch, so testString and schoolJsonString keep
            // their earlier values.
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString =  googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.schoolJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Police query
        try {
            url = userCredentials.osmUrl + "search.php?q=police+near+" + addst + "&format=jsonv2";
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString =  googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.policeJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Restaurant query
        try {
            url = userCredentials.osmUrl + "search.php?q=restaurant+near+" + addst + "&format=jsonv2";
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString =  googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.restaurantJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Hospital query
        try {
            url = userCredentials.osmUrl + "search.php?q=hospital+near+" + addst + "&format=jsonv2";
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString =  googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.hospitalJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return nearbyPlaces;
    }

    /**
     * A body that does not parse as a JSON array is logged and leaves jsonArray null, and
     * getPlaces turns that into an empty list, so a malformed response gives no places instead of
     * an exception.
     */
    public List<HashMap<String, String>> parse(String jsonData) {
        JSONArray jsonArray = null;


        try {
            /** The response is a top-level array of places */
            jsonArray = new JSONArray(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPlaces(jsonArray);
    }

    /**
     * Output keeps the array order; an element whose read throws JSONException is logged and
     * skipped while the rest are still added.
     */
    private List<HashMap<String, String>> getPlaces(JSONArray jsonArray) {
        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> placeMap = null;

        if (jsonArray == null) {
            return placesList;
        }
        int counter = jsonArray.length();
        for(int i = 0; i < counter; i++) {
            try {

                /** Call getPlace with "place" jsonObject for every place */
                placeMap = getPlace((JSONObject)jsonArray.get(i));
                placesList.add(placeMap);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return placesList;
    }

    /**
     * Builds a map with the keys place_name, vicinity, lat, lng, reference, address and notes, the
     * same shape the PaM parser produces, so later code can treat both sources alike. If lat or
     * lon is missing, getString throws before any put, so an empty map is returned and addressList
     * is not extended.
     */
    private HashMap<String, String> getPlace(JSONObject googlePlaceJson)
    {
        HashMap<String, String> googlePlacesMap = new HashMap<String, String>();
        String placeName = "-NA-";
        String vicinity = "-NA-";
        String latitude = "";
        String longitude = "";
        String reference = "";
        double longi;
        double lati;
        String originalPlaceName ="";

        try {
            // Extract the Place name if available, otherwise "-NA-"
            if (!googlePlaceJson.isNull("display_name")) {
                // Reached only when display_name is present and not JSON null; otherwise
                // place_name stays -NA- and address stays empty.
                placeName = googlePlaceJson.getString("display_name");
                originalPlaceName = placeName;
                // Keeps only the text before the first comma as place_name, e.g. "City Hospital,
                // Main Street, Town" gives "City Hospital", while the address key keeps the full
                // display_name.
                List<String> simpleAddress=new ArrayList<String>(Arrays.asList(placeName.split(",")));
                placeName = simpleAddress.get(0);
            }

            latitude = googlePlaceJson.getString("lat");
            longitude = googlePlaceJson.getString("lon");
            googlePlacesMap.put("place_name", placeName);
            googlePlacesMap.put("vicinity", vicinity);
            googlePlacesMap.put("lat", latitude);
            googlePlacesMap.put("lng", longitude);
            googlePlacesMap.put("reference", reference);
            googlePlacesMap.put("address", originalPlaceName);
            googlePlacesMap.put("notes", "");

            longi = Double.parseDouble(longitude);
            lati = Double.parseDouble(latitude);

            // Overwritten for every place, so it ends as the position of the last place parsed in
            // the last query.
            searchedLocation= new LatLng(lati, longi);
            address = placeName;
            addressList.add(address);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return googlePlacesMap;
    }

    /**
     * Runs on the UI thread after doInBackground returns and forwards the NearbyPlaces unchanged.
     */
    @Override
    protected void onPostExecute(NearbyPlaces result) {

        delegate.processFinish(result);
    }

    /**
     * Finds the place nearest myGPSLocation, using element 3 of GeometricCalculations.latlontoXY
     * as the distance, and writes its name, position and distance into the closest fields for
     * searchType. It reads mMap, myGPSLocation and searchType, so all three must be set before it
     * runs.
     */
    private void showNearbyPlaces(List<HashMap<String, String>> nearbyPlaceList)
    {
        HashMap<String, String> googlePlace;


        // Final values
        double min_value = 100000;
        // A place counts only if its distance is strictly below the current minimum, which starts
        // at 100000; if no place gets under it, the closest fields get addressList entry 0,
        // position 0,0 and that starting distance.
        int min_idx = 0;
        double min_lat = 0;
        double min_lon = 0;

        GeometricCalculations gm = new GeometricCalculations();
        double [] gps_origin = {myGPSLocation.latitude,myGPSLocation.longitude,0}; // origin as [lat, lon, alt]
        double [] gps_pose;

        for(int i = 0;i < nearbyPlaceList.size(); i++)
        {
            // Reset initial values
            gps_origin[0] = myGPSLocation.latitude;
            gps_origin[1] = myGPSLocation.longitude;
            gps_origin[2] = 0;
            gps_pose = new double[]{0,0,0};
            MarkerOptions markerOptions = new MarkerOptions();
            googlePlace = nearbyPlaceList.get(i);

            String placeName = googlePlace.get("place_name");

            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));

            LatLng latLng = new LatLng(lat, lng);
            markerOptions.position(latLng);
            // The title is taken from addressList at the same index i, so it matches this place
            // only when addressList and the list hold the same places in the same order.
            markerOptions.title(addressList.get(i));

            if(this.searchType.equals("hospital"))
            {
                // Place position as [lat, lon, alt]
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0;

                // Get Distance from "current" position to nearby place
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                // Check if distance is lower than whatever we previously had
                if(cur_distance < min_value) {
                    // The strict comparison keeps the earliest place on a tie: distances 120, 80
                    // and 80 give min_idx 1.
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                // The closest fields are rewritten after every place, so once the loop ends they
                // hold the minimum over the whole list.
                nearbyPlaces.closestHospitalName = addressList.get(min_idx);
                nearbyPlaces.closestHospitalLatLng = new LatLng(min_lat, min_lon);
                nearbyPlaces.closestHospitalDistance = min_value;

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            }
            else if(this.searchType.equals("school"))
            {
                // Place position as [lat, lon, alt]
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0;

                // Get Distance from "current" position to nearby place
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                // Check if distance is lower than whatever we previously had
                if(cur_distance < min_value) {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                nearbyPlaces.closestSchoolName = addressList.get(min_idx);
                nearbyPlaces.closestSchoolLatLng = new LatLng(min_lat, min_lon);
                nearbyPlaces.closestSchoolDistance = min_value;

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            }

            else if(this.searchType.equals("police"))
            {
                // Place position as [lat, lon, alt]
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0;

                // Get Distance from "current" position to nearby place
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                // Check if distance is lower than whatever we previously had
                if(cur_distance < min_value) {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                nearbyPlaces.closestPoliceStationName = addressList.get(min_idx);
                nearbyPlaces.closestPoliceStationDistance = min_value;
                nearbyPlaces.closestPoliceStationLatLng = new LatLng(min_lat, min_lon);


                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            }

            else if(this.searchType.equals("restaurant"))
            {
                // Place position as [lat, lon, alt]
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0;

                // Get Distance from "current" position to nearby place
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                // Check if distance is lower than whatever we previously had
                if(cur_distance < min_value) {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                nearbyPlaces.closestRestaurantName = addressList.get(min_idx);
                nearbyPlaces.closestRestaurantLatLng = new LatLng(min_lat, min_lon);
                nearbyPlaces.closestRestaurantDistance = min_value;

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }

            // The camera moves to each place in turn, so it ends centred on the last place at zoom
            // level 15.
            mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    /**
     * Implemented by the caller to receive the finished NearbyPlaces on the UI thread.
     */
    public interface AsyncResponse {
        void processFinish(NearbyPlaces output);
    }

}
