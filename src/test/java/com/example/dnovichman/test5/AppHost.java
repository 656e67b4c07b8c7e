package com.example.dnovichman.test5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import maprenderer.MapRenderer;

/**
 * The host's part, as the phone would do it: it installs the map renderer stand-in, grants the
 * location permission, turns GPS on with a fix in Freetown, puts a Google account on the phone,
 * then starts MapsActivity and prints what the main screen shows. The README's start command runs
 * it; the tests prepare the phone with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    static final LatLng FREETOWN = new LatLng(8.4840, -13.2300);
    static final String ACCOUNT = "pam.user@gmail.com";

    /**
     * Call this before the activity is built. MapsActivity needs the permission, the GPS fix, the
     * account and the renderer in place when it starts. Callers must run the main looper to see
     * the results of background tasks.
     */
    static MapRenderer preparePhone() throws Exception {
        MapRenderer renderer = MapRenderer.install();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        setGpsFix(FREETOWN);
        shadowOf(AccountManager.get(application)).addAccount(new Account(ACCOUNT, "com.google"));
        // Background tasks run one after another as they are started; their results reach the
        // screen when the main looper runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return renderer;
    }

    static void setGpsFix(LatLng latLng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latLng.latitude);
        fix.setLongitude(latLng.longitude);
        // The fix has 10 m accuracy and the current time. Setting it replaces the last known GPS
        // location, which is how the tracking test moves the phone.
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void start() throws Exception {
        MapRenderer renderer = preparePhone();
        // setup() takes the activity through create, start and resume, so the screen is in its
        // running state when it is read.
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        System.out.println("Screen: " + activity.getTitle());
        Menu menu = new RoboMenu(activity);
        // The menu is filled directly into a RoboMenu so its titles can be read without a toolbar.
        activity.onCreateOptionsMenu(menu);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // The separator goes only between titles, so three items print as "A | B | C".
            titles.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
        }
        System.out.println("Menu: " + titles);
        System.out.println("Map: type " + renderer.mapType + ", camera " + renderer.cameraTarget + " zoom " + renderer.cameraZoom
                + ", " + renderer.drawn("marker").size() + " markers, " + renderer.drawn("polyline").size() + " lines, "
                + renderer.drawn("polygon").size() + " polygons");
        System.out.println("Settings: " + activity.userCredentials.userEmail + ", " + activity.userCredentials.userCountry
                + " / " + activity.userCredentials.userDistrict + ", " + activity.districtStructureDefinition.districtNames.size() + " districts");
    }
}
