/*
 * Fetches one place search from a URL the caller supplies and turns it into map markers plus the
 * nearest match for one category. doInBackground downloads the raw text into a shared NearbyPlaces
 * and wraps it in a SearchedPlaceDataOSM. parse, getPlaces and getPlace read that text as a
 * top-level JSON array of objects with display_name, lat and lon, and they fill addressList as a
 * side effect. onPostExecute(Object...) runs the download, the parse and showNearbyPlaces in that
 * order, then passes a SearchedPlaceDataOSM wrapping the same NearbyPlaces to the delegate. That
 * is how the closest-place fields written by showNearbyPlaces reach the caller.
 */
package com.example.dnovichman.test5;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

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

public class GetMyLocationPlacesOSM extends AsyncTask<Object, String, SearchedPlaceDataOSM> {

    GoogleMap mMap;
    String url;
    /**
     * Raw downloaded text. If readUrl throws, it keeps its earlier value (null on first use), and
     * that value is what gets stored.
     */
    String googlePlacesData;
    String searchType;
    LatLng myGPSLocation;
    public LatLng searchedLocation;
    String address;
    LinearLayout progressbarLayout;
    /**
     * getPlace fills this in list order, which lets showNearbyPlaces title marker i with
     * addressList.get(i) when every entry parsed.
     */
    List<String> addressList = new ArrayList<>();  // names of the parsed places
    /**
     * Shared by doInBackground, showNearbyPlaces and each SearchedPlaceDataOSM built around it, so
     * the closest-place fields written here are visible through those wrappers.
     */
    NearbyPlaces nearbyPlaces = new NearbyPlaces();

    public AsyncResponse delegate =null;

    public GetMyLocationPlacesOSM(AsyncResponse asyncResponse) {
        delegate = asyncResponse;
    }


    @Override
    protected SearchedPlaceDataOSM doInBackground(Object... objects)
    {
        // Arguments, in order: GoogleMap, request URL, the category name that showNearbyPlaces
        // matches against, the device LatLng, and the progress LinearLayout that is made visible.
        mMap = (GoogleMap) objects[0];
        url = (String) objects[1];
        searchType = (String) objects[2];
        myGPSLocation = (LatLng) objects[3];
        progressbarLayout = (LinearLayout) objects[4];
        progressbarLayout.setVisibility(View.VISIBLE);

        DownloadUrl downloadUrl = new DownloadUrl();
        try {
            googlePlacesData = downloadUrl.readUrl(url);

        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Only the raw text is stored here; parsing happens later, in onPostExecute(Object...).
        nearbyPlaces.testString = googlePlacesData;

        SearchedPlaceDataOSM searchedPlaceData = new SearchedPlaceDataOSM(nearbyPlaces);

        return searchedPlaceData;


    }

    /**
     * The response must be a JSON array at the top level. Anything else leaves jsonArray null, and
     * getPlaces then returns an empty list.
     */
    public List<HashMap<String, String>> parse (String jSONData)
    {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jSONData);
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

        // Entries whose retrieval throws JSONException are logged and skipped.
        for (int i =0; i < count; i++)
        {
            try {
                HashMap<String, String> placeMap = getPlace((JSONObject) jsonArray.get(i));
                placesList.add(placeMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return placesList;
    }

    /**
     * Maps one result to the keys place_name, vicinity, lat, lng and reference. vicinity stays
     * "-NA-", reference stays empty, and place_name stays "-NA-" when display_name is null or
     * absent.
     */
    private HashMap<String,String> getPlace (JSONObject googlePlaceJson)
    {
        HashMap<String, String> googlePlacesMap = new HashMap<>(); // creating hashmap object
        String placeName = "-NA-";
        String vicinity = "-NA-";
        String latitude = "";
        String longitude = "";
        String reference = "";

        try {
            if (!googlePlaceJson.isNull("display_name"))
            {
                placeName = googlePlaceJson.getString("display_name");
                // keep only the first comma-separated part of the display name
                ArrayList<String> itemList = new ArrayList<String>(Arrays.asList(placeName.split(",")));
                // For example, "Central Library, 5 Main St, Springfield" becomes "Central
                // Library"; a name with no comma is kept whole.
                placeName = itemList.get(0);

            }


            // lat and lon are top-level string fields here. If either is missing, the exception
            // comes before any put, so that entry returns as an empty map and adds no name.
            latitude = googlePlaceJson.getString("lat");
            longitude = googlePlaceJson.getString("lon");


            googlePlacesMap.put("place_name", placeName);
            googlePlacesMap.put("vicinity", vicinity);
            googlePlacesMap.put("lat",latitude);
            // The lon value goes under "lng", the key showNearbyPlaces reads.
            googlePlacesMap.put("lng",longitude);
            googlePlacesMap.put("reference",reference);

            double longi = Double.parseDouble(longitude);
            double lati = Double.parseDouble(latitude);

            searchedLocation = new LatLng(lati, longi);
            address = placeName;
            addressList.add(placeName);



        } catch (JSONException e) {
            e.printStackTrace();
        }

        return googlePlacesMap;
    }

    /**
     * Takes the same arguments as doInBackground and calls it directly on the current thread. It
     * then parses the returned text, draws markers and reports; the delegate gets a new wrapper
     * around the same nearbyPlaces, now holding the closest-place fields.
     */
    protected void onPostExecute(Object... objects) {
        String data = doInBackground(objects).nearbyPlaces.testString;
        List<HashMap<String, String>> nearbyPlaceList = parse(data);
        showNearbyPlaces(nearbyPlaceList);
        SearchedPlaceDataOSM ac = new SearchedPlaceDataOSM(nearbyPlaces);
        delegate.processFinish(ac);
    }

    /**
     * Places one marker at each place's lat/lng. When searchType is hospital, school, police or
     * restaurant, it also tracks the nearest place and gives the marker that category's hue
     * (azure, blue, red, green); any other type gets only default markers.
     */
    private void showNearbyPlaces(List<HashMap<String, String>> nearbyPlaceList)
    {
        GeometricCalculations gm = new GeometricCalculations();
        double[] gps_origin = {myGPSLocation.latitude,myGPSLocation.longitude,0.0};  // lat,lon,z

        // Starting bound for the nearest search. Places at or beyond 100000 never replace it,
        // which leaves name index 0 and position (0,0).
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
                // The distance is element 3 of latlontoXY's output, called with the origin first
                // and the place second.
                double cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if ( cur_distance < min_value)// check min distance
                {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }
                // Written on every hospital iteration, so the last write holds the minimum.
                // Distances 80, 40 and 40 give index 1, because an equal distance does not replace
                // the current best.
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
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            // Zooms to 15 after each move, so the view ends on the last marker.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }

    }
    /**
     * Receives the SearchedPlaceDataOSM built in onPostExecute(Object...).
     */
    public interface AsyncResponse{
        void processFinish(SearchedPlaceDataOSM nearbyPlaces);
    }
}
