/*
 * Drives MapsActivity under Robolectric to check how it starts, how it loads and writes its two
 * JSON files in the PaM folder of external storage, and how its Settings, Help and Map type menu
 * items behave. Each test starts from AppHost.preparePhone(), whose returned MapRenderer records
 * what the activity hands the map. The start, select and open helpers here are also imported by
 * WebServicesJobsTest. A menu item is chosen by its title, and a started screen is built from the
 * captured Intent. For Settings, the screen's result is fed back to the main activity before that
 * activity's state and the files are checked.
 */
package com.example.dnovichman.test5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * Kept so tests can read the map type and whether a map was handed to the app.
     */
    MapRenderer renderer;
    File pam;

    @Before
    public void preparePhone() throws Exception {
        renderer = AppHost.preparePhone();
        // Folder where the app's config.json and geometries.json are read and written; readJson
        // resolves names against it.
        pam = new File(Environment.getExternalStorageDirectory(), "PaM");
    }

    static MapsActivity start() {
        // setup() takes the activity through create, start, resume and visible, so the startup
        // file reading and map request have run when this returns.
        return Robolectric.buildActivity(MapsActivity.class).setup().get();
    }

    /** Picks a menu item and returns the screen it starts, if any. */
    static Intent select(Activity activity, String title) {
        // Only the title is set on the menu item, so this works only for a handler that picks its
        // action by title.
        activity.onOptionsItemSelected(new RoboMenuItem().setTitle(title));
        // Gives null when the item started no screen; otherwise it removes that Intent from
        // Robolectric's queue, so a later call will not see it again.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Builds the screen the main activity asked for, using the captured Intent so its extras reach
     * the new screen.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    JSONObject readJson(String name) throws Exception {
        // Reads the whole file as UTF-8 and parses it; a missing file or bad JSON fails the test
        // with an exception.
        return new JSONObject(new String(Files.readAllBytes(new File(pam, name).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void startWithNoFilesWritesTheDefaults() throws Exception {
        MapsActivity activity = start();

        assertEquals(AppHost.ACCOUNT, activity.userCredentials.userEmail);
        // With no files present, startup must create config.json with a default district and a
        // 10000 search radius.
        assertEquals("Western Urban", readJson("config.json").getString("UserDistrict"));
        assertEquals(10000, readJson("config.json").getInt("SearchRadius"));
        JSONObject geometries = readJson("geometries.json");
        assertEquals("Sierra Leone", geometries.getString("CountryName"));
        // District names are stored as one string separated by semicolons; the default country has
        // 14 of them.
        assertEquals(14, geometries.getString("DistrictNames").split(";").length);
        // The in-memory geometry list must hold one entry per district written to the file.
        assertEquals(14, activity.districtStructureDefinition.districtGeometryLatLonVector.size());
        assertTrue(renderer.mapHandedOut);
        assertEquals(1, renderer.mapType);
    }

    @Test
    public void startWithSavedFilesUsesThem() throws Exception {
        pam.mkdirs();
        // A full config with every key the app reads, each set to a value that differs from the
        // defaults, so each assertion below proves the value came from the file.
        JSONObject config = new JSONObject().put("UseSharePosition", false).put("SearchRadius", 2500)
                .put("UserCredentialsGPSAccuracy", 4).put("UserCredentialsAccountType", "")
                .put("UserCredentialsPreferredLengthUnit", "km").put("UserCredentialsPrefferedTemperatureUnit", "Farenheit")
                .put("MapType", 3).put("ShowMapScale", false).put("UserDistrict", "Bo").put("UserCountry", "Sierra Leone")
                .put("UserCurrency", "$").put("SearchDatabaseType", 2).put("ShowMeasurementMarkers", true);
        Files.write(new File(pam, "config.json").toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
        // Coordinates are stored as lon,lat,alt triples separated by spaces, and each district's
        // ring is separated from the next by semicolons.
        JSONObject geometries = new JSONObject().put("CountryName", "Sierra Leone").put("DistrictNames", "Bo;Bonthe")
                .put("DistrictCentres", "-11.74,7.95;-12.50,7.52")
                .put("DistrictGeometries", "-11.9,7.8,0 -11.6,7.8,0 -11.6,8.1,0;-12.6,7.4,0 -12.4,7.4,0 -12.4,7.6,0");
        Files.write(new File(pam, "geometries.json").toPath(), geometries.toString().getBytes(StandardCharsets.UTF_8));

        MapsActivity activity = start();

        assertEquals("Bo", activity.userCredentials.userDistrict);
        assertEquals("km", activity.userCredentials.userPreferredLengthUnit);
        assertEquals(2500, activity.userCredentials.searchRadius, 0);
        assertEquals(2, activity.districtStructureDefinition.districtNames.size());
        // Bonthe's first triple is "-12.6,7.4,0", so a latitude of 7.4 shows the parser takes the
        // second number of each triple as latitude.
        assertEquals(7.4, activity.districtStructureDefinition.districtGeometryLatLonVector.get(1).get(0).latitude, 1e-9);
        // MapType 3 from the saved file must reach the map.
        assertEquals(3, renderer.mapType);
    }

    @Test
    public void settingsSaveAppliesEveryValueAndWritesBothFiles() throws Exception {
        MapsActivity activity = start();
        Intent request = select(activity, "Settings");
        ProgramSettings settings = open(ProgramSettings.class, request);
        // The settings screen must show the account the main activity was started with.
        assertEquals(AppHost.ACCOUNT, ((TextView) settings.findViewById(R.id.settings_google_account_name)).getText().toString());

        ((Spinner) settings.findViewById(R.id.spinner_length)).setSelection(2);      // km
        ((Spinner) settings.findViewById(R.id.spinner_currency)).setSelection(1);    // $
        ((Spinner) settings.findViewById(R.id.spinner_district)).setSelection(10);   // Bo
        ((Spinner) settings.findViewById(R.id.spinner_temperature)).setSelection(1); // Farenheit
        ((EditText) settings.findViewById(R.id.search_radius_value)).setText("5000");
        // Saving must close the settings screen.
        settings.findViewById(R.id.online_save_button).performClick();
        assertTrue(settings.isFinishing());
        // Robolectric does not return results by itself, so the settings screen's result Intent is
        // passed to the main activity's onActivityResult for the original request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        assertEquals("km", activity.userCredentials.userPreferredLengthUnit);
        assertEquals("$", activity.userCredentials.currency);
        assertEquals("Bo", activity.userCredentials.userDistrict);
        assertEquals("Farenheit", activity.userCredentials.UserPreferredTemperatureUnit);
        assertEquals(5000, activity.userCredentials.searchRadius, 0);
        // Changing the district to Bo must not shrink the district data; all 14 centres remain.
        assertEquals(14, activity.districtStructureDefinition.districtCentresLatLonVector.size());
        JSONObject config = readJson("config.json");
        assertEquals("km", config.getString("UserCredentialsPreferredLengthUnit"));
        assertEquals("$", config.getString("UserCurrency"));
        assertEquals("Bo", config.getString("UserDistrict"));
        assertEquals(5000, config.getInt("SearchRadius"));
        // Saving writes geometries.json again with all 14 district geometries, as well as
        // config.json.
        assertEquals(14, readJson("geometries.json").getString("DistrictGeometries").split(";").length);
    }

    @Test
    public void helpShowsTheReleaseAndCloses() {
        MapsActivity activity = start();
        HelpPopup help = open(HelpPopup.class, select(activity, "Help"));
        // A fresh UserCredentials holds the release fields that the help screen is expected to
        // show.
        UserCredentials release = new UserCredentials();

        assertTrue(((TextView) help.findViewById(R.id.version)).getText().toString().startsWith("v" + release.releaseVersion));
        assertEquals(String.valueOf(release.buildNumber), ((TextView) help.findViewById(R.id.build_textNum)).getText().toString());
        assertEquals(release.buildDate, ((TextView) help.findViewById(R.id.buildDate)).getText().toString());
        // The OK button must finish the help screen.
        help.findViewById(R.id.online_save_ok_button).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void mapTypeStepsThroughTheTypesAndIsStored() throws Exception {
        MapsActivity activity = start();
        // Starting from type 1, each Map type selection moves to the next type and wraps from 4
        // back to 1. Each new type must reach the renderer and be saved in config.json at once.
        int[] expected = {2, 3, 4, 1};
        for (int type : expected) {
            select(activity, "Map type");
            assertEquals(type, renderer.mapType);
            assertEquals(type, readJson("config.json").getInt("MapType"));
        }
    }
}
