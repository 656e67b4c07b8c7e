/*
 * Location listener that registers for GPS updates and returns the last known GPS fix. getLocation
 * checks fine-location permission and whether GPS is enabled. It registers this object (6000 ms
 * and 10 m, or 600 ms and 1 m in tracking mode) and returns getLastKnownLocation, which may be
 * null. Each delivered fix unregisters the listener.
 */
package com.example.dnovichman.test5;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;

public class GPStracker implements LocationListener {

    Context context;
    LocationManager lm;
    GoogleMap mMap;
    boolean trackingMode;

    public GPStracker(Context c, GoogleMap map, boolean isTracking) {
        context = c;

        mMap = map;
        trackingMode = isTracking;
    }


    public Location getLocation() {
        Location l;

        // Without the permission no updates are registered and null is returned.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            Toast.makeText(context,"Permission not Granted",Toast.LENGTH_SHORT).show();

            return null;
        }
        // lm is first assigned here, so removeUpdate only works after getLocation has reached this
        // line.
        lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(isGPSEnabled && !trackingMode) {
            // The arguments are the minimum time in milliseconds and the minimum distance in
            // metres between updates.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 6000, 10, this);

            l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);


            return l;
        } else if (isGPSEnabled && trackingMode) {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 600, 1, this);

            l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return l;
        }
        else {
            Toast.makeText(context, "Please enable GPS", Toast.LENGTH_LONG).show();
        }
        return null;

    }


    @Override
    public void onLocationChanged(Location location) {

        location.hasBearing();

        // After the first fix, getLocation must be called again to get further updates.
        removeUpdate();

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    public void removeUpdate() {
        lm.removeUpdates(this);
    }

}
