/*
 * Runs four nearby-place searches (school, police, hospital, restaurant) around one GPS position
 * off the UI thread and returns them together in a single NearbyPlaces. For each category,
 * doInBackground gets a request URL from FileHandler.searchForFeature using the user's search
 * radius and fetches it with DownloadUrl. It then turns the response's "results" array into a list
 * of string maps through parse, getPlaces and getPlace. Every parse also appends names to
 * addressList and moves searchedLocation, so that state builds up across all four categories in
 * one run. onPostExecute hands the filled NearbyPlaces to the delegate given to the constructor.
 * showNearbyPlaces turns one parsed list into map markers and records the nearest entry for the
 * category named by searchType.
 */
package com.example.dnovichman.test5;

import android.os.AsyncTask;
import android.util.Log;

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

public class GetMyLocationPlacesGoogleAll extends AsyncTask<Object, String, NearbyPlaces> {

    GoogleMap mMap;
    String url;
    /**
     * Raw response of the most recent download; each category overwrites it in turn.
     */
    String googlePlacesData;
    String searchType;
    LatLng myGPSLocation;
    /**
     * Coordinates of the last place getPlace parsed successfully, whichever category it came from.
     */
    public LatLng searchedLocation;
    String address;
    UserCredentials userCredentials;
    /**
     * One list serves all four parses of a run, so it holds school names first, then police,
     * hospital and restaurant names, in download order.
     */
    List<String> addressList = new ArrayList<>();  // names of the parsed places
    /**
     * The single result object: doInBackground fills it field by field and it is returned to the
     * delegate unchanged.
     */
    NearbyPlaces nearbyPlaces = new NearbyPlaces();

    /**
     * Receives the result in onPostExecute; it must be non-null there or the call throws a
     * NullPointerException.
     */
    public AsyncResponse delegate =null;

    public GetMyLocationPlacesGoogleAll(AsyncResponse asyncResponse) {
        delegate = asyncResponse;
    }


    @Override
    protected NearbyPlaces doInBackground(Object... objects) {
        // Callers must pass, in this order, the GoogleMap, the UserCredentials (read for
        // searchRadius) and the device LatLng; a different type at any of these positions throws
        // ClassCastException.
        mMap = (GoogleMap) objects[0];
        userCredentials = (UserCredentials) objects[1];
        myGPSLocation = (LatLng) objects[2];

        DownloadUrl downloadUrl = new DownloadUrl();
        FileHandler fileHandler = new FileHandler();

        // get information for closest schools
        try {
            // Each category has its own try block, so an IOException while building or downloading
            // one URL leaves that category's list field untouched and the other searches still
            // run.
            StringBuilder result_school = fileHandler.searchForFeature(myGPSLocation.latitude,myGPSLocation.longitude,"school",userCredentials.searchRadius);
            url = result_school.toString();

            googlePlacesData = downloadUrl.readUrl(url);
            // testString is only a scratch slot for the raw text; after all four blocks it holds
            // just the restaurant response.
            nearbyPlaces.testString = googlePlacesData;
            List<HashMap<String, String>> nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.schoolJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Runs after the school block, so it logs the school URL, or null if searchForFeature
        // threw before url was assigned.
        Log.i("URL", "doInBackground: " + url);

        // getting information for closest police stations
        try {
            StringBuilder result_police = fileHandler.searchForFeature(myGPSLocation.latitude,myGPSLocation.longitude,"police",userCredentials.searchRadius);
            url = result_police.toString();

            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString = googlePlacesData;
            List<HashMap<String, String>> nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.policeJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getting information for closes hospitals
        try {
            StringBuilder result_hospital = fileHandler.searchForFeature(myGPSLocation.latitude,myGPSLocation.longitude,"hospital",userCredentials.searchRadius);
            url = result_hospital.toString();

            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString = googlePlacesData;
            List<HashMap<String, String>> nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.hospitalJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // getting information for closest restaurants
        try {
            StringBuilder result_restaurant = fileHandler.searchForFeature(myGPSLocation.latitude,myGPSLocation.longitude,"restaurant",userCredentials.searchRadius);
            url = result_restaurant.toString();

            googlePlacesData = downloadUrl.readUrl(url);
            nearbyPlaces.testString = googlePlacesData;
            List<HashMap<String, String>> nearbyPlaceList = parse(nearbyPlaces.testString);
            nearbyPlaces.restaurantJsonString = nearbyPlaceList;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A category whose search failed keeps the initial value NearbyPlaces gave that field.
        return nearbyPlaces;
    }

    /**
     * Expects a JSON object with a "results" array. Text that is not valid JSON, or that lacks
     * that key, leaves jsonArray null, and getPlaces turns that into an empty list instead of an
     * exception.
     */
    public List<HashMap<String, String>> parse (String jSONData)
    {
        JSONArray jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(jSONData);
            jsonArray = jsonObject.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPlaces(jsonArray);
    }

    private List<HashMap<String, String>> getPlaces(JSONArray jsonArray)
    {
        List<HashMap<String, String>> placesList = new ArrayList<>();  // creating list of object of type hashmap

        if (jsonArray == null)
            return placesList;

        int count = jsonArray.length();
        {
            // An element whose retrieval throws JSONException is logged and skipped; the loop goes
            // on with the next index.
            for (int i = 0; i < count; i++) {
                try {
                    HashMap<String, String> placeMap = getPlace((JSONObject) jsonArray.get(i));
                    placesList.add(placeMap);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return placesList;
    }

    /**
     * Builds one place map with the keys place_name, vicinity, lat, lng, reference, address and
     * notes; vicinity is always "-NA-", and reference, address and notes are always empty strings.
     */
    private HashMap<String,String> getPlace (JSONObject googlePlaceJson)
    {
        HashMap<String, String> googlePlacesMap = new HashMap<>(); // creating hashmap object
        String placeName = "-NA-";
        String vicinity = "-NA-";
        String latitude = "";
        String longitude = "";
        String reference = "";
        String originalPlaceName = "";
        String notes = "";

        try {
            // formatted_address, when present, overrides name. A result with name "City Hospital"
            // and formatted_address "12 High St" gets place_name "12 High St"; with neither key
            // set it stays "-NA-".
            if (!googlePlaceJson.isNull("name"))
                placeName = googlePlaceJson.getString("name");
            if (!googlePlaceJson.isNull("formatted_address"))
                placeName = googlePlaceJson.getString("formatted_address");

            // A missing geometry or location throws JSONException before any put. Such a result
            // comes back as an empty map that getPlaces still adds, and its name never reaches
            // addressList.
            latitude = googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getString("lat");
            longitude = googlePlaceJson.getJSONObject("geometry").getJSONObject("location").getString("lng");


            googlePlacesMap.put("place_name", placeName);
            googlePlacesMap.put("vicinity", vicinity);
            googlePlacesMap.put("lat",latitude);
            googlePlacesMap.put("lng",longitude);
            googlePlacesMap.put("reference",reference);

            googlePlacesMap.put("address",originalPlaceName);
            googlePlacesMap.put("notes",notes);

            // lat and lng are parsed to doubles only to update searchedLocation; the map keeps
            // their string form.
            double longi = Double.parseDouble(longitude);
            double lati = Double.parseDouble(latitude);

            searchedLocation = new LatLng(lati, longi);
            address = placeName;
            // Appended only after every put has succeeded, so addressList gets one name per
            // non-empty map, in list order.
            addressList.add(placeName);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return googlePlacesMap;
    }

    /**
     * Runs on the UI thread after doInBackground finishes and forwards its NearbyPlaces as is.
     */
    @Override
    protected void onPostExecute(NearbyPlaces ac) {
        delegate.processFinish(ac);
    }

    /**
     * Adds one marker per parsed place and, for the category named by searchType, keeps a running
     * nearest place in nearbyPlaces. It needs mMap, myGPSLocation and searchType set, and expects
     * addressList index i to name list entry i.
     */
    private void showNearbyPlaces(List<HashMap<String, String>> nearbyPlaceList)
    {
        GeometricCalculations gm = new GeometricCalculations();
        double[] gps_origin = {myGPSLocation.latitude,myGPSLocation.longitude,0.0};  // lat,lon,z

        // Starting bound for the running minimum. A place is recorded only when it is strictly
        // closer than the best so far, so if none is under 100000 the closest fields get
        // addressList.get(0), position (0,0) and distance 100000.
        double min_value = 100000;      // temp variable
        double min_lat=0.0;
        double min_lon=0.0;
        int min_idx =0;

        for (int i =0; i < nearbyPlaceList.size(); i++)
        {
            gps_origin[0] = myGPSLocation.latitude;
            gps_origin[1] = myGPSLocation.longitude;
            gps_origin[2] = 0.0;
            double[] gps_pose = new double[3];  // pose of any location that user found

            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = nearbyPlaceList.get(i);

            // Object Parsing
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));

            LatLng latLng = new LatLng(lat,lng);
            markerOptions.position(latLng);
            markerOptions.title(addressList.get(i));

            if (searchType.equals("hospital"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                // Element 3 of latlontoXY's result is taken as the distance from the device
                // position to this place.
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if ( cur_distance < min_value)// check min distance
                {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                // Rewritten on every iteration with the best so far, so after the loop it names
                // the nearest hospital. For example, distances 300, 120 and 450 leave index 1 and
                // distance 120.
                nearbyPlaces.closestHospitalName = addressList.get(min_idx);
                nearbyPlaces.closestHospitalLatLng = new LatLng(min_lat,min_lon);
                nearbyPlaces.closestHospitalDistance = min_value;

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

            }
            if (searchType.equals("school"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];

                if ( cur_distance < min_value)// check min distance
                {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                nearbyPlaces.closestSchoolName = addressList.get(min_idx);
                nearbyPlaces.closestSchoolLatLng = new LatLng(min_lat,min_lon);
                nearbyPlaces.closestSchoolDistance = min_value;

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
            }
            // if search for 'police'
            if (searchType.equals("police"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];

                if ( cur_distance < min_value)// check min distance
                {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                nearbyPlaces.closestPoliceStationName = addressList.get(min_idx);
                nearbyPlaces.closestPoliceStationDistance = min_value;
                nearbyPlaces.closestPoliceStationLatLng = new LatLng(min_lat,min_lon);

                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));

            }
            if (searchType.equals("restaurant"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];

                if ( cur_distance < min_value)// check min distance
                {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
            nearbyPlaces.closestRestaurantName = addressList.get(min_idx);
            nearbyPlaces.closestRestaurantLatLng = new LatLng(min_lat,min_lon);
            nearbyPlaces.closestRestaurantDistance = min_value;

            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            }

            // adding new marker to the map
            mMap.addMarker(markerOptions);
            // The camera moves to each marker in turn, so it ends on the last place in the list at
            // zoom level 15.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }

    }

    /**
     * Implemented by the caller to receive the combined NearbyPlaces.
     */
    public interface AsyncResponse{
        void processFinish(NearbyPlaces nearbyPlaces);
    }
}
