/*
 * Runs the menu jobs that call web services and a MySQL database: Places near me from three data
 * sources, marker taps that open a place page, Search and Directions, and Weather. Each test
 * starts the app through AppHost and MapsActivityTest.start, then reads the screens the jobs open
 * and the shapes the MapRenderer recorded. placesNearMe sets the data source, selects the menu
 * item, waits with DatabaseJobsTest.idle and opens the started MyLocation screen. The database
 * test fills and empties the pins table itself, so its rows decide the results.
 */
package com.example.dnovichman.test5;

import static com.example.dnovichman.test5.DatabaseJobsTest.idle;
import static com.example.dnovichman.test5.MapsActivityTest.open;
import static com.example.dnovichman.test5.MapsActivityTest.select;
import static com.example.dnovichman.test5.MapsActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.Series;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import maprenderer.MapRenderer;

/** The jobs that use the web services, against the stand-in server that .ci/services starts. */
@RunWith(RobolectricTestRunner.class)
public class WebServicesJobsTest {

    MapRenderer renderer;
    /**
     * A new activity for each test, so fields changed by one test do not carry over into the next.
     */
    MapsActivity activity;

    @Before
    public void startApp() throws Exception {
        renderer = AppHost.preparePhone();
        activity = start();
    }

    static String text(Activity screen, int id) {
        // Every screen value checked here is read as the text of a TextView.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    MyLocation placesNearMe(int dataSource) {
        // 0, 1 and 2 choose the source the tests name: Google, open source and the PaM database
        // server.
        activity.userCredentials.searchDatabaseType = dataSource;
        // The MyLocation screen is started only after the background search, so select's own check
        // of started screens is ignored. The screen is taken after idle().
        select(activity, "Places near me");
        idle();
        return open(MyLocation.class, shadowOf(activity).getNextStartedActivity());
    }

    void assertClosestPlacesOfTheDataFile(MyLocation screen) {
        assertEquals("Connaught Hospital", text(screen, R.id.mylocation_closest_hospital_name));
        // Distances are shown as whole numbers; 1040 within 15 allows for small differences in the
        // distance formula.
        assertEquals(1040, Integer.parseInt(text(screen, R.id.closest_hospital_distance)), 15);
        assertEquals("Annie Walsh Memorial School", text(screen, R.id.closest_school_name));
        assertEquals("Central Police Station", text(screen, R.id.closest_police_station_name));
        assertEquals("Crown Bakery", text(screen, R.id.closest_restaurant_name));
        assertEquals(423, Integer.parseInt(text(screen, R.id.closest_restaurant_distance)), 10);
    }

    @Test
    public void placesNearMeFromGoogle() {
        assertClosestPlacesOfTheDataFile(placesNearMe(0));
        // The Google source marks 11 places on the map.
        assertEquals(11, renderer.drawn("marker").size());
    }

    /** Taps the marker of that title and opens the place page it starts. */
    PaMMyLocationResults tapMarker(String title) throws Exception {
        MapRenderer.Shape tapped = null;
        for (MapRenderer.Shape marker : renderer.drawn("marker")) {
            // The last marker with a matching title is the one tapped. If none matches, tapped
            // stays null and tapping fails with a NullPointerException.
            if (title.equals(marker.title())) tapped = marker;
        }
        // This goes through the click listener the app registered, as a real tap on that marker
        // would.
        renderer.tapMarker(tapped);
        return open(PaMMyLocationResults.class, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void placesNearMeFromOpenSourceAndAMarkerTap() throws Exception {
        assertClosestPlacesOfTheDataFile(placesNearMe(1));

        PaMMyLocationResults info = tapMarker("Crown Bakery");
        assertEquals("Crown Bakery", text(info, R.id.place_name));
        assertEquals("Restaurant", text(info, R.id.type));
        // The place page shows the type and full address stored with the tapped marker.
        assertEquals("Crown Bakery, Siaka Stevens Street, Freetown, Sierra Leone", text(info, R.id.address));

        // A marker that is not a place, such as a drawn pin, opens nothing
        select(activity, "Draw pin");
        // In Draw pin mode, a map tap adds a pin marker at the tapped point; it is the last marker
        // drawn.
        renderer.tapMap(new LatLng(8.4800, -13.2300));
        renderer.tapMarker(renderer.drawn("marker").get(renderer.drawn("marker").size() - 1));
        // select has already consumed any screen that Draw pin started, so this null concerns only
        // the pin tap.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aMarkerTapAfterASecondPlacesNearMeOpensItsOwnPlace() throws Exception {
        // The first search draws markers for the default fix. The second search, from Lumley, must
        // link each new marker to its own place, or the tap would open a place from the first
        // search.
        placesNearMe(1);
        AppHost.setGpsFix(new LatLng(8.4570, -13.2690)); // Lumley
        placesNearMe(1);

        assertEquals("Lumley Beach Bar", text(tapMarker("Lumley Beach Bar"), R.id.place_name));
    }

    @Test
    public void placesNearMeFromThePamServerReadsSavedPins() throws Exception {
        UserCredentials settings = new UserCredentials();
        // Connects with the server name and account that a fresh UserCredentials supplies, which
        // are the ones the app uses.
        try (Connection database = DriverManager.getConnection(settings.dataServerName, settings.databaseUserName, settings.databasePassword)) {
            database.createStatement().executeUpdate("DELETE FROM `" + DatabaseJobsTest.PINS + "`");
            // The coordinate column is bound separately as "lon,lat,alt", the order used for
            // geometries. The statement is kept so it can insert the same row again later.
            PreparedStatement insert = database.prepareStatement("INSERT INTO `" + DatabaseJobsTest.PINS + "` VALUES "
                    + "(1, 0, 'Hospital', 'Kissy Clinic', 'Open all night', 'Kissy Road', 'Kissy', 'Western Urban', 'Sierra Leone', "
                    + "'Ministry of Health', 0, '', '', '', '', '', '', '', 5, ?, '', 1, 0.1)");
            insert.setString(1, "-13.2290,8.4850,0");
            insert.executeUpdate();

            MyLocation screen = placesNearMe(2);
            assertEquals("Kissy Clinic", text(screen, R.id.mylocation_closest_hospital_name));
            assertEquals(160, Integer.parseInt(text(screen, R.id.closest_hospital_distance)), 10);
            // With no school in the table, the school distance stays empty rather than showing a
            // value.
            assertEquals("", text(screen, R.id.closest_school_distance));

            // Empties the default pins table again, so that the next lookup can only find the row
            // in the district table created below.
            database.createStatement().executeUpdate("DELETE FROM `" + DatabaseJobsTest.PINS + "`");

            // A district whose name holds an ampersand reads its own table
            String pins = "Sierra Leone_Bo & Pujehun_Pins_Unverified";
            // Table names join country, district and "Pins_Unverified" with underscores. Backticks
            // let the spaces and the ampersand through, and LIKE copies the pins table's columns.
            database.createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS `" + pins + "` LIKE `" + DatabaseJobsTest.PINS + "`");
            insert.executeUpdate();
            // The row is put into the pins table and then copied, so the new table gets the same
            // row with the bound coordinates.
            database.createStatement().executeUpdate("INSERT INTO `" + pins + "` SELECT * FROM `" + DatabaseJobsTest.PINS + "`");
            database.createStatement().executeUpdate("DELETE FROM `" + DatabaseJobsTest.PINS + "`");
            activity.userCredentials.userDistrict = "Bo & Pujehun";
            assertEquals("Kissy Clinic", text(placesNearMe(2), R.id.mylocation_closest_hospital_name));
            database.createStatement().executeUpdate("DROP TABLE `" + pins + "`");
            // Restores the default district for the empty-result check that follows.
            activity.userCredentials.userDistrict = new UserCredentials().userDistrict;
        }
        // The pins table is empty again, and with a 50 radius this search finds nothing, so both
        // distance fields stay empty.
        activity.userCredentials.searchRadius = 50;
        MyLocation empty = placesNearMe(2);
        assertEquals("", text(empty, R.id.closest_hospital_distance));
        assertEquals("", text(empty, R.id.closest_restaurant_distance));
    }

    @Test
    public void placesNearMeFarFromEveryPlaceFindsNothing() {
        // Bo is far from every Freetown place the Google source returns, so no place falls within
        // the search radius.
        AppHost.setGpsFix(new LatLng(7.96, -11.74)); // Bo, beyond the search radius
        MyLocation screen = placesNearMe(0);

        assertEquals("", text(screen, R.id.closest_hospital_distance));
        assertEquals("", text(screen, R.id.closest_school_distance));
        // When nothing is found, no marker is drawn at all.
        assertTrue(renderer.drawn("marker").isEmpty());
    }

    void search(String place) {
        ((EditText) activity.findViewById(R.id.search_text)).setText(place);
        // Search reads the query from the activity's search text field.
        select(activity, "Search");
    }

    @Test
    public void searchMarksThePlaceAndDirectionsLeadThere() {
        search("Connaught");
        assertEquals(new LatLng(8.4893, -13.2378), activity.searchedPlaces.searchedLocation);
        // The found place is the first marker on the map, placed exactly at the searched location.
        assertEquals(new LatLng(8.4893, -13.2378), renderer.drawn("marker").get(0).position());

        activity.userCredentials.userPreferredLengthUnit = "km";
        // Directions route from the current fix to the searched place; the km unit set above
        // decides the label and the scale of the distance.
        NavigationDirectionPopup route = open(NavigationDirectionPopup.class, select(activity, "Directions"));

        assertEquals("Total distance (km):", text(route, R.id.nav_total_dis_text));
        assertEquals("1.0", text(route, R.id.nav_total_dis_val));
        // A trip of 94 seconds is shown as hours, minutes and seconds: 0 h, 1 min, 34 s.
        assertEquals("h: 0 m: 1 s: 34", text(route, R.id.nav_total_time_val));
        // The route is drawn as one polyline of 11 points.
        assertEquals(11, renderer.drawn("polyline").get(0).points().size());
    }

    @Test
    public void searchWithNoAnswerMarksNothingAndDirectionsAskForAPlace() {
        search("Atlantis");
        // A query with no answer leaves no searched location.
        assertNull(activity.searchedPlaces.searchedLocation);
        assertTrue(renderer.drawn("marker").isEmpty());

        // With no searched place, Directions starts no screen and shows a toast instead.
        assertNull(select(activity, "Directions"));
        assertEquals("Please search a place first.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weatherShowsTheCurrentValuesAndTheForecastGraphs() {
        // The cm unit is set before Weather runs, so wind speeds are converted from m/s to cm/s.
        activity.userCredentials.userPreferredLengthUnit = "cm";
        select(activity, "Weather");
        idle();
        FillWeatherForm weather = open(FillWeatherForm.class, shadowOf(activity).getNextStartedActivity());

        assertEquals("28", text(weather, R.id.temperature));
        assertEquals("78", text(weather, R.id.humidity));
        assertEquals("220", text(weather, R.id.wind_direction));
        assertEquals("scattered clouds", text(weather, R.id.description));
        // 3 m/s is 300 cm/s
        assertEquals("300", text(weather, R.id.wind_speed));
        Series<?> temperatures = ((GraphView) weather.findViewById(R.id.temperature_graph)).getSeries().get(0);
        // Checks the largest x and y values of the first temperature series.
        assertEquals(28, temperatures.getHighestValueX(), 0);
        assertEquals(30, temperatures.getHighestValueY(), 0);
        Series<?> winds = ((GraphView) weather.findViewById(R.id.windspeed_graph)).getSeries().get(0);
        // The wind series peak, 500, is read with the cm unit set.
        assertEquals(500, winds.getHighestValueY(), 0);
    }

    @Test
    public void weatherThatCannotBeDownloadedStillEndsItsWait() {
        // Port 1 on the loopback address refuses the connection, so the weather download fails.
        activity.userCredentials.weatherUrl = "http://127.0.0.1:1/";
        select(activity, "Weather");
        idle();

        // The weather form is still opened after the failed download.
        assertEquals(FillWeatherForm.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The progress bar layout is hidden again after the failure.
        assertEquals(View.GONE, activity.progressbarLayout.getVisibility());
    }
}
