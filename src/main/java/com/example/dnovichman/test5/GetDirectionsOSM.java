/*
 * Downloads a route as JSON, reads its distance, travel time and coordinate list, and draws the
 * route on a GoogleMap as one blue polyline. doInBackground fetches the text and wraps it in a
 * NavDirectionOSM. onPostExecute(Object...) runs that download itself, then parseDirections,
 * getPaths and displayDirection, and hands the result to the delegate. distance, duration and
 * drivingDirectionSummary are state shared by these steps.
 */
package com.example.dnovichman.test5;

import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDirectionsOSM extends AsyncTask<Object, String,NavDirectionOSM> {

    GoogleMap mMap;
    String url;
    String googleDirectionsData;
    double duration,distance;
    LatLng latLng;
    DrivingDirectionSummary drivingDirectionSummary = new DrivingDirectionSummary();

    public interface AsyncResponse {
        void processFinish(NavDirectionOSM navDirection);
    }
    public AsyncResponse delegate = null;

    public GetDirectionsOSM(AsyncResponse delegate){
        this.delegate = delegate;
    }

    @Override
    protected NavDirectionOSM doInBackground(Object... objects) {
        // Arguments are expected as map, URL and LatLng, in that order; mMap has to be set here
        // before displayDirection can draw.
        mMap = (GoogleMap)objects[0];
        url = objects[1].toString();
        latLng = (LatLng)objects[2];

        DownloadUrl downloadUrl = new DownloadUrl();
        try {
            // If the read throws, googleDirectionsData keeps its previous value, which is null on
            // a first run.
            googleDirectionsData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // distance and duration are still 0 here unless parseDirections has already run on this
        // instance.
        drivingDirectionSummary.totalDistance = distance;
        drivingDirectionSummary.totalTime = duration;
        drivingDirectionSummary.outputString = googleDirectionsData;
        NavDirectionOSM navDirectionOSM = new NavDirectionOSM(drivingDirectionSummary);
        return navDirectionOSM;
    }

    /**
     * Calls doInBackground directly with the same three arguments, so the download runs on
     * whichever thread calls this method.
     */
    protected void onPostExecute(Object... objects) {
        NavDirectionOSM nd= doInBackground(objects);
        String directionsList = nd.drivingDirectionSummary.outputString;
        if (directionsList == null) return; // the download failed
        String[] directionsString = parseDirections(directionsList);
        if (directionsString == null) return;
        if (directionsString.length == 0) return;

        displayDirection(directionsString);

        // The new wrapper shares drivingDirectionSummary, so the delegate sees the parsed
        // distance, time and drawn polyline.
        NavDirectionOSM ac = new NavDirectionOSM(drivingDirectionSummary);
        delegate.processFinish(ac);
    }

    public void displayDirection(String[] directionsList) {

        int count = directionsList.length;
        // only the first entry holds the encoded path
        count = 1;
        for(int i = 0;i<count;i++){
            PolylineOptions options = new PolylineOptions();
            options.color(Color.BLUE);

            options.width(10);
            options.addAll(PolyUtil.decode(directionsList[i]));
            // GoogleMap drawing calls must run on the main thread.
            Polyline polyline = mMap.addPolyline(options);
            drivingDirectionSummary.polylineArrayList.add(polyline);
        }
    }

    /**
     * Expects a top-level coordinates array and a properties object with distance and an integer
     * traveltime. If the text is not JSON or coordinates is missing, getPaths receives null and
     * returns null. If properties is missing, distance and duration are left unchanged.
     */
    public String[] parseDirections(String jsonData) {
        JSONArray jsonArray = null;
        JSONObject jsonObject;

        try {
            jsonObject = new JSONObject(jsonData);
            jsonArray = jsonObject.getJSONArray("coordinates");
            distance = jsonObject.getJSONObject("properties").getDouble("distance");
            duration = jsonObject.getJSONObject("properties").getInt("traveltime");
            drivingDirectionSummary.totalDistance = distance ;
            drivingDirectionSummary.totalTime = duration;
            drivingDirectionSummary.outputString = jsonData;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPaths(jsonArray);
    }

    /**
     * Each entry is read as [longitude, latitude], so index 1 becomes the latitude; [[13.4, 52.5],
     * [13.5, 52.6]] gives LatLng(52.5, 13.4), then LatLng(52.6, 13.5). Entries that fail to parse
     * are skipped. All points go into one encoded string in slot 0, and the other slots stay null.
     */
    public String[] getPaths(JSONArray googleStepsJson ) {
        int count ;
        if (googleStepsJson == null) return null;
        if (googleStepsJson.length() == 0) return null;
        count = googleStepsJson.length();
        String[] polylines = new String[count];
        LatLng latLng;
        List<LatLng> path = new ArrayList<>();
        for(int i = 0;i<count;i++){
            try {
                JSONArray latlng = googleStepsJson.getJSONArray(i);
                latLng = new LatLng(latlng.getDouble(1),latlng.getDouble(0));
                path.add(latLng);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        polylines[0] = PolyUtil.encode(path);
        return polylines;
    }

    /**
     * Returns polyline.points from the object, or an empty string when either key is missing.
     */
    public String getPath(JSONObject googlePathJson) {
        String polyline = "";
        try {
            polyline =  googlePathJson.getJSONObject("polyline").getString("points");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return polyline;
    }
}
