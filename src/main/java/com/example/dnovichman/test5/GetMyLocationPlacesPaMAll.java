/*
 * Runs four nearby-place searches against the search_for_places_near.php service on a background
 * thread and hands the combined result to a callback. Each request carries the GPS latitude and
 * longitude, a radius, the URL-encoded country and district, and one place type: School, police,
 * restaurant or hospital. Each response is a JSON object with a Status and a features array. Every
 * feature's properties and geometry become a string map with the same keys as the OSM task, stored
 * per category on one shared NearbyPlaces. onPostExecute passes that NearbyPlaces to the delegate.
 * showNearbyPlaces picks the nearest place of one list by searchType and drops colored markers on
 * mMap.
 */
package com.example.dnovichman.test5;

import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyLocationPlacesPaMAll extends AsyncTask<Object, String, NearbyPlaces> {

    String googlePlacesData;
    GoogleMap mMap;
    String url;
    public LatLng searchedLocation;
    LatLng myGPSLocation;
    /**
     * Receives the name of each successfully parsed feature in parse order, across all four
     * queries; showNearbyPlaces indexes it in parallel with the list it scans.
     */
    List<String> addressList = new ArrayList<String>();
    String address;
    /**
     * Selects the branch in showNearbyPlaces; it is compared with equals, so it must be set before
     * that method runs.
     */
    String searchType;
    /**
     * Shared result filled category by category by doInBackground; testString keeps only the last
     * body that downloaded.
     */
    NearbyPlaces nearbyPlaces = new NearbyPlaces();
    /**
     * Used in onPostExecute without a null check, so a non-null delegate is required.
     */
    public AsyncResponse delegate = null;


    public GetMyLocationPlacesPaMAll(AsyncResponse delegate){
        this.delegate = delegate;
    }


    /**
     * Expects objects as [Integer radius, String country, String district, LatLng location]; each
     * category runs in its own try, so an IOException in one leaves that category's list
     * unassigned and the next query still runs.
     */
    @Override
    protected NearbyPlaces doInBackground(Object... objects) {

        String currentUserSelectedCountry;
        String currentUserSelectedDistrict;
        int radius;
        List<HashMap<String, String>> nearbyPlaceList;
        // The (int) cast unboxes, so objects[0] must be an Integer; any other type throws
        // ClassCastException.
        radius = (int) objects[0];
        // Encoded, as they go into the query text of every request
        currentUserSelectedCountry = Uri.encode((String) objects[1]);
        currentUserSelectedDistrict = Uri.encode((String) objects[2]);
        // Supplies lat and lon for all four requests, so it has to be non-null.
        myGPSLocation = (LatLng) objects[3];
        DownloadUrl downloadUrl = new DownloadUrl();
        UserCredentials userC = new UserCredentials();


        // School query
        try {
            // Country and district are appended encoded. The school query sends type "School"
            // with a capital S, unlike the others; keep each spelling exactly as sent.
            url = userC.pamBaseUrl + "search_for_places_near.php?"
                    + "lat=" + myGPSLocation.latitude
                    + "&lon=" + myGPSLocation.longitude
                    + "&radius=" + radius
                    + "&country=" + currentUserSelectedCountry
                    + "&district=" + currentUserSelectedDistrict
                    + "&type=" + "School";
            // All four queries reuse this DownloadUrl and overwrite url, googlePlacesData and
            // testString in turn, so after the run url holds the hospital request.
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString = googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.schoolJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Police query
        try {
            // Same parameters as the school request except the type. Radius is appended as a plain
            // int and lat and lon in Java's default double text, e.g. 51.5 gives "51.5" but 0.0001
            // gives "1.0E-4".
            url = userC.pamBaseUrl + "search_for_places_near.php?"
                    + "lat=" + myGPSLocation.latitude
                    + "&lon=" + myGPSLocation.longitude
                    + "&radius=" + radius
                    + "&country=" + currentUserSelectedCountry
                    + "&district=" + currentUserSelectedDistrict
                    + "&type=" + "police";
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString = googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.policeJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Restaurant query
        try {
            url = userC.pamBaseUrl + "search_for_places_near.php?"
                    + "lat=" + myGPSLocation.latitude
                    + "&lon=" + myGPSLocation.longitude
                    + "&radius=" + radius
                    + "&country=" + currentUserSelectedCountry
                    + "&district=" + currentUserSelectedDistrict
                    + "&type=" + "restaurant";
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString = googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.restaurantJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Hospital query
        try {
            url = userC.pamBaseUrl + "search_for_places_near.php?"
                    + "lat=" + myGPSLocation.latitude
                    + "&lon=" + myGPSLocation.longitude
                    + "&radius=" + radius
                    + "&country=" + currentUserSelectedCountry
                    + "&district=" + currentUserSelectedDistrict
                    + "&type=" + "hospital";
            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString = googlePlacesData;
            nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.hospitalJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return nearbyPlaces;
    }

    /**
     * features is read before Status is checked, so a missing features array ends in the catch
     * even when Status is "Not OK". A body that is not a JSON object, or lacks Status or features,
     * is logged and returned as an empty list, so parse errors reach callers as no places.
     */
    public List<HashMap<String, String>> parse(String jsonData) {
        JSONObject jsonObject;


        try {
            jsonObject = new JSONObject(jsonData);
            /** Get "features" array  */
            String status = jsonObject.get("Status").toString();
            JSONArray jsonArray = jsonObject.getJSONArray("features");

            // compareTo returns 0 only on an exact, case-sensitive match, so "Not OK" yields an
            // empty list while "OK" or "not ok" go on to getPlaces.
            if(status.compareTo("Not OK") == 0)
            {
                return new ArrayList<HashMap<String, String>>();
            }
            return getPlaces(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<HashMap<String, String>>();
        }
    }

    /**
     * Keeps the feature order; an element whose read throws JSONException is logged and skipped
     * while the remaining features are still added.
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
     * Reads properties.name, address_1, address_2, address_3, country, comments and
     * geometry.coordinates. Any missing key throws before the first put, so the map comes back
     * empty and addressList is not extended.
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
        String address;
        String notes;

        try {

            placeName = googlePlaceJson.getJSONObject("properties").getString("name");
            String st = googlePlaceJson.getJSONObject("geometry").getString("coordinates");
            // Joins the three address lines and the country with ", ", e.g. "1 High St", "",
            // "Town", "UK" gives "1 High St, , Town, UK".
            address = googlePlaceJson.getJSONObject("properties").getString("address_1") + ", "
                    + googlePlaceJson.getJSONObject("properties").getString("address_2") + ", "
                    + googlePlaceJson.getJSONObject("properties").getString("address_3") + ", "
                    + googlePlaceJson.getJSONObject("properties").getString("country");
            notes = googlePlaceJson.getJSONObject("properties").getString("comments");

            // Coordinates come as "lon,lat"
            String[] fields = st.split(",");
            // Example: "30.5,50.4" gives longitude 30.5 and latitude 50.4.
            latitude = fields[1];
            longitude = fields[0];
            googlePlacesMap.put("place_name", placeName);
            googlePlacesMap.put("vicinity", vicinity);
            googlePlacesMap.put("lat", latitude);
            googlePlacesMap.put("lng", longitude);
            googlePlacesMap.put("reference", reference);
            googlePlacesMap.put("address", address);
            googlePlacesMap.put("notes", notes);

            longi = Double.parseDouble(longitude);
            lati = Double.parseDouble(latitude);

            searchedLocation= new LatLng(lati, longi);
            // addressList gets the short place name, not the joined address; the map already holds
            // the full address, so reusing the local here does not change it.
            address = placeName;
            addressList.add(address);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return googlePlacesMap;
    }

    /**
     * Runs on the UI thread once doInBackground has returned and forwards the result unchanged.
     */
    @Override
    protected void onPostExecute(NearbyPlaces result) {

        delegate.processFinish(result);
    }

    /**
     * Finds the place nearest myGPSLocation, using element 3 of GeometricCalculations.latlontoXY
     * as the distance, and writes its name, position and distance into the closest fields chosen
     * by searchType. mMap, myGPSLocation and searchType must all be set first.
     */
    private void showNearbyPlaces(List<HashMap<String, String>> nearbyPlaceList)
    {
        HashMap<String, String> googlePlace;

        // Final values
        double min_value = 100000;
        // Starts at entry 0 with position 0,0 and the 100000 starting minimum; if no place has a
        // distance strictly below that, those values are what the closest fields receive.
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
            // The title comes from addressList at index i, so it names this place only when both
            // lists were filled in the same order with the same places.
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
                    // Strict less-than keeps the first of equal distances: 300, 150 and 150 leave
                    // min_idx at 1.
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }

                // Written after every place, so after the loop the fields hold the nearest place
                // of the whole list.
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

            // The camera follows each marker in turn and ends on the last place at zoom level 15.
            mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
    }

    /**
     * Implemented by the caller to receive the filled NearbyPlaces on the UI thread.
     */
    public interface AsyncResponse {
        void processFinish(NearbyPlaces output);
    }

}
