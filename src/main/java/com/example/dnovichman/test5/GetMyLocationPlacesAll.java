/*
 * Fetches a place search from the Nominatim search endpoint and hands the raw response text,
 * wrapped in a SearchedPlaceDataAll, to a delegate. doInBackground takes a map, a context and a
 * search text, downloads a fixed query URL through DownloadUrl, and stores the text in
 * nearbyPlaces.testString. onPostExecute passes the result on only when a delegate is set.
 */
package com.example.dnovichman.test5;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;

public class GetMyLocationPlacesAll extends AsyncTask<Object, String, SearchedPlaceDataAll> {

    GoogleMap mMap;
    String googlePlacesData;
    Context appContext;
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    NearbyPlaces nearbyPlaces = new NearbyPlaces();

    Context mContext;

    /**
     * This constructor leaves delegate null, so onPostExecute hands the result to no one.
     */
    GetMyLocationPlacesAll(Context context){
        mContext = context;
    }

    /**
     * Replaces the context given to the constructor.
     */
    protected void setContext(Context context){
        mContext = context;
    }

    public  interface AsyncResponse {
        void processFinish(SearchedPlaceDataAll searchedPlaces);
    }

    public AsyncResponse delegate = null;

    public GetMyLocationPlacesAll(AsyncResponse delegate){
        this.delegate = delegate;
    }


    @Override
    protected SearchedPlaceDataAll doInBackground(Object... objects) {
        // Arguments are expected as map, context and search text, in that order; the text is only
        // logged, and the request URL does not depend on it.
        mMap = (GoogleMap)objects[0];
        appContext= (Context)objects[1];
        String placeText = (String)objects[2];
        Log.i("BackGround", "doInBackground: "+ placeText);
        LatLng nearPlaceLatLng;
        nearPlaceLatLng = new LatLng(40,40);

        String url = "https://nominatim.openstreetmap.org/search.php?q=hospital+near+1600 Amphitheatre Pkwy, Mountain View, CA 94043, USA&format=jsonv2";
        DownloadUrl downloadUrl = new DownloadUrl();
        try {
            // The same request is sent seven times in a row, each result overwriting the one
            // before. The value kept comes from the last call that did not throw, and it stays
            // null if all seven throw.
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            googlePlacesData = downloadUrl.readUrl(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The delegate receives this raw, unparsed response text.
        nearbyPlaces.testString = googlePlacesData;
        SearchedPlaceDataAll searchedPlaceData = new SearchedPlaceDataAll(nearbyPlaces);
        return searchedPlaceData;
    }

    @Override
    protected void onPostExecute(SearchedPlaceDataAll saa) {
        if (delegate != null) delegate.processFinish(saa);
    }
}
