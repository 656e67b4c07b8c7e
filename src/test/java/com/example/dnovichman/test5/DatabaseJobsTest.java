/*
 * Runs the app's online-database menu jobs end to end and checks the rows they leave in the
 * district tables and in `countries`. Before each test, the three Western Urban tables are emptied
 * through a JDBC connection built from the app's default settings; then the phone is prepared and
 * the map screen is started, so the app and the checks use the same database. Shapes are drawn by
 * tapping the map renderer, forms are filled and submitted, and idle() drains the main looper
 * before rows() reads a table back. Some tests also insert rows directly to drive the map and
 * delete paths.
 */
package com.example.dnovichman.test5;

import static com.example.dnovichman.test5.DrawingJobsTest.PLOT;
import static com.example.dnovichman.test5.MapsActivityTest.open;
import static com.example.dnovichman.test5.MapsActivityTest.select;
import static com.example.dnovichman.test5.MapsActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import maprenderer.MapRenderer;

/** The jobs that use the online database, against the MariaDB that .ci/services starts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseJobsTest {

    /**
     * These table names follow the default country and district in UserCredentials, which is why
     * objects drawn around Freetown end up in them.
     */
    static final String LAND = "Sierra Leone_Western Urban_Land_Unverified";
    static final String PATHS = "Sierra Leone_Western Urban_Paths_Unverified";
    static final String PINS = "Sierra Leone_Western Urban_Pins_Unverified";

    MapRenderer renderer;
    MapsActivity activity;
    /**
     * Opened in startApp before the app starts and closed after each test.
     */
    Connection database;

    @Before
    public void startApp() throws Exception {
        // A fresh UserCredentials carries the same server, user and password defaults the app
        // starts with, so cleanup and checks reach the app's own database.
        UserCredentials settings = new UserCredentials();
        database = DriverManager.getConnection(settings.dataServerName, settings.databaseUserName, settings.databasePassword);
        for (String table : new String[]{LAND, PATHS, PINS}) {
            // Emptying the tables first gives every test a start with no land, path or pin rows,
            // and the row counts asserted later depend on that.
            database.createStatement().executeUpdate("DELETE FROM `" + table + "`");
        }
        // Sierra Leone's row ships with the schema; only the rows the tests put there go
        database.createStatement().executeUpdate("DELETE FROM `countries` WHERE `name` = 'Kenya'");
        // The phone is prepared only after cleanup, so nothing the app reads at start comes from
        // an earlier test.
        renderer = AppHost.preparePhone();
        activity = start();
    }

    @After
    public void closeDatabase() throws Exception {
        database.close();
    }

    /**
     * Runs the tasks due on the main looper, so results handed back by database jobs reach the
     * screen before a test checks it or reads a table.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns one String[] per row with indices 0 to 6 in SELECT order, so index 3 is Value, index
     * 4 is Coordinates and index 6 is Height. Values come back in their text form, so a stored
     * height of 6 reads as "6.0".
     */
    List<String[]> rows(String table) throws Exception {
        List<String[]> rows = new ArrayList<>();
        ResultSet result = database.createStatement().executeQuery(
                "SELECT `Name`, `Type`, `Owner`, `Value`, `Coordinates`, `Created_by`, `Height` FROM `" + table + "`");
        while (result.next()) {
            rows.add(new String[]{result.getString(1), result.getString(2), result.getString(3), result.getString(4),
                    result.getString(5), result.getString(6), result.getString(7)});
        }
        return rows;
    }

    /**
     * The insert is by position, so the values must follow the table's column order. createdBy
     * fills two columns, coordinates is a "lon,lat,alt" text, and approved decides which colour
     * the map uses when the row is drawn.
     */
    void insertLand(String name, String owner, int value, String createdBy, int approved, String coordinates) throws Exception {
        PreparedStatement insert = database.prepareStatement("INSERT INTO `" + LAND + "` VALUES "
                + "(1, ?, 'Residential', ?, 'Family home', '12 Siaka Stevens St', 'Freetown', 'Western Urban', 'Sierra Leone', ?, ?,"
                + " '20260101_100000', ?, '', '', '20260101_100000', ?, ?, 5, ?, '', 1, 6)");
        insert.setInt(1, approved);
        insert.setString(2, name);
        insert.setString(3, owner);
        insert.setInt(4, value);
        insert.setString(5, createdBy);
        insert.setString(6, createdBy);
        insert.setString(7, "8.484," + value);
        insert.setString(8, coordinates);
        insert.executeUpdate();
    }

    /**
     * The menu item chooses the drawing mode before any tap, and the points then reach the map in
     * list order.
     */
    void draw(String mode, List<LatLng> points) throws Exception {
        select(activity, mode);
        for (LatLng point : points) {
            renderer.tapMap(point);
        }
    }

    void fill(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Builds the space-separated "lon,lat,0" text the tables store. For example, PLOT.get(0) gives
     * "-13.23,8.48,0", since a double prints without trailing zeros.
     */
    static String coordinates(List<LatLng> points) {
        StringBuilder text = new StringBuilder();
        for (LatLng point : points) {
            text.append(text.length() == 0 ? "" : " ").append(point.longitude).append(',').append(point.latitude).append(",0");
        }
        return text.toString();
    }

    @Test
    public void pinPathAndLandAreSavedInTheirDistrictTables() throws Exception {
        // One tap makes the pin. The save form for it opens only after the shape exists.
        draw("Draw pin", PLOT.subList(0, 1));
        OnlineSavePopup pin = open(OnlineSavePopup.class, select(activity, "Save online"));
        fill(pin, R.id.online_save_name, "Connaught Hospital");
        fill(pin, R.id.online_save_owned_by, "Ministry of Health");
        fill(pin, R.id.online_save_value, "500000");
        ((Spinner) pin.findViewById(R.id.spinner_pin_type)).setSelection(5);
        pin.findViewById(R.id.online_save_button).performClick();

        // The line reuses the plot's first three corners, and each object is saved through its own
        // form.
        draw("Draw line", PLOT.subList(0, 3));
        OnlineSavePopup path = open(OnlineSavePopup.class, select(activity, "Save online"));
        fill(path, R.id.online_object_save_name, "Lumley road");
        fill(path, R.id.online_save_owned_by, "City council");
        fill(path, R.id.online_save_value, "0");
        path.findViewById(R.id.online_save_button).performClick();

        draw("Draw land", PLOT);
        OnlineSavePopup land = open(OnlineSavePopup.class, select(activity, "Save online"));
        // Only the land form carries this perimeter label, so this confirms the land variant
        // opened.
        assertEquals("Perimeter (m):", ((TextView) land.findViewById(R.id.perimeter_text)).getText().toString());
        fill(land, R.id.online_object_save_name, "Kamara plot");
        fill(land, R.id.online_save_owned_by, "Fatmata Kamara");
        fill(land, R.id.online_save_value, "25000");
        fill(land, R.id.property_building_height, "6");
        land.findViewById(R.id.online_save_button).performClick();
        // A single idle after all three saves lets every queued write finish before the tables are
        // read.
        idle();

        assertEquals(Arrays.asList("Connaught Hospital", "Hospital", "Ministry of Health", "500000", coordinates(PLOT.subList(0, 1)), AppHost.ACCOUNT),
                Arrays.asList(rows(PINS).get(0)).subList(0, 6));
        assertEquals(Arrays.asList("Lumley road", "Paved Lane", "City council", "0", coordinates(PLOT.subList(0, 3))),
                Arrays.asList(rows(PATHS).get(0)).subList(0, 5));
        // The stored land ring repeats its first corner at the end, so four taps give five points.
        List<LatLng> ring = new ArrayList<>(PLOT);
        ring.add(PLOT.get(0));
        assertEquals(Arrays.asList("Kamara plot", "Residential", "Fatmata Kamara", "25000", coordinates(ring), AppHost.ACCOUNT, "6.0"),
                Arrays.asList(rows(LAND).get(0)));
        // Each get(0) above already shows that every table has a row, so a product of 1 means each
        // table holds exactly one.
        assertEquals(1, rows(PINS).size() * rows(PATHS).size() * rows(LAND).size());
        assertTrue(ShadowToast.showedToast("Land saved succesfully."));
    }

    @Test
    public void objectOutsideTheDistrictIsRefused() throws Exception {
        draw("Draw pin", Arrays.asList(new LatLng(7.88, -11.19)));

        // A null request means no form was started, because the district check refused the pin
        // first.
        assertNull(select(activity, "Save online"));
        assertEquals("The object is not in your district, Western Urban.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingDrawnGivesTheNoObjectPage() {
        // With nothing drawn, the same popup shows its no-object page, and that page's close
        // button finishes it.
        OnlineSavePopup popup = open(OnlineSavePopup.class, select(activity, "Save online"));
        popup.findViewById(R.id.help_popup_close).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void loadedKmlIsEditedAndSavedOnline() throws Exception {
        LocalDataType plot = new LocalDataType();
        for (LatLng corner : PLOT) {
            plot.latitude.add(corner.latitude);
            plot.longitude.add(corner.longitude);
        }
        plot.name = "Sesay farm";
        plot.objectType = "Business";
        plot.owner = "Ibrahim Sesay";
        plot.value = 7000;
        plot.createdOn = "20260301_090000";
        plot.createdBy = "surveyor@gmail.com";
        plot.approved = true;
        // The KML from FileHandler is written to storage and then opened the way a picker would
        // return it, so loadedData comes from parsing that file.
        openKml(new FileHandler().writeLineRingKML(plot));
        assertTrue(activity.loadedData.approved);

        // A loaded object opens OnlineSavePopupLoaded, prefilled from loadedData, instead of the
        // form used for drawn shapes.
        OnlineSavePopupLoaded popup = open(OnlineSavePopupLoaded.class, select(activity, "Save online"));
        assertEquals("Sesay farm", ((TextView) popup.findViewById(R.id.online_object_save_name)).getText().toString());
        assertEquals("Business", ((Spinner) popup.findViewById(R.id.spinner_land_type)).getSelectedItem());
        fill(popup, R.id.online_save_value, "8000");
        popup.findViewById(R.id.online_save_button).performClick();
        idle();

        List<String[]> rows = rows(LAND);
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList("Sesay farm", "Business", "Ibrahim Sesay", "8000", "surveyor@gmail.com"),
                Arrays.asList(rows.get(0)[0], rows.get(0)[1], rows.get(0)[2], rows.get(0)[3], rows.get(0)[5]));
        // Only the start of the stored coordinates is compared, so anything written after the four
        // corners isn't checked.
        assertTrue(rows.get(0)[4].startsWith(coordinates(PLOT)));
    }

    /**
     * Writes to the same file name every time, so a second call replaces the first file before
     * opening it.
     */
    void openKml(StringBuilder kml) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "farm.kml");
        Files.write(file.toPath(), kml.toString().getBytes(StandardCharsets.UTF_8));
        Intent pick = select(activity, "Open KML");
        // Feeding the picker's result to the request that the menu item started is what makes the
        // app load the file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void loadedObjectsSavedOnlineAsTheyComeKeepTheirValueHeightAndPublicFlag() throws Exception {
        LocalDataType plot = new LocalDataType();
        LocalDataType pin = new LocalDataType();
        for (LatLng corner : PLOT) {
            plot.latitude.add(corner.latitude);
            plot.longitude.add(corner.longitude);
        }
        pin.latitude.add(PLOT.get(0).latitude);
        pin.longitude.add(PLOT.get(0).longitude);
        plot.value = 7000;
        pin.value = 300;
        pin.buildingHeight = 6;
        // Checked at the end as a Make_public value of 0 in the pin table.
        pin.makePublic = false;

        openKml(new FileHandler().writeLineRingKML(plot));
        OnlineSavePopupLoaded land = open(OnlineSavePopupLoaded.class, select(activity, "Save online"));
        // With the height field cleared, the land row stores 0.0. The pin is saved without
        // touching its form and keeps the 6 from its KML.
        fill(land, R.id.property_building_height, "");
        land.findViewById(R.id.online_save_button).performClick();
        openKml(new FileHandler().writePlacemarkerKML(pin));
        open(OnlineSavePopupLoaded.class, select(activity, "Save online")).findViewById(R.id.online_save_button).performClick();
        idle();

        assertEquals(Arrays.asList("7000", "0.0"), Arrays.asList(rows(LAND).get(0)[3], rows(LAND).get(0)[6]));
        assertEquals(Arrays.asList("300", "6.0"), Arrays.asList(rows(PINS).get(0)[3], rows(PINS).get(0)[6]));
        ResultSet pinPublic = database.createStatement().executeQuery("SELECT `Make_public` FROM `" + PINS + "`");
        assertTrue(pinPublic.next());
        assertEquals(0, pinPublic.getInt(1));
    }

    @Test
    public void onlineLandIsDrawnAndATapShowsItsRow() throws Exception {
        // An approved row; it is drawn first and in the residential colour.
        insertLand("Kamara plot", "Fatmata Kamara", 25000, "clerk@gmail.com", 1, coordinates(PLOT));
        // An unapproved row whose points carry altitudes 12, 15 and 20. Its page later shows 20 -
        // 12 = 8 as the altitude difference.
        insertLand("Sesay plot", "Ibrahim Sesay", 9000, "clerk@gmail.com", 0,
                "-13.2400,8.4700,12 -13.2390,8.4700,15 -13.2390,8.4710,20");

        select(activity, "Online land");
        idle();

        List<MapRenderer.Shape> polygons = renderer.drawn("polygon");
        assertEquals(2, polygons.size());
        assertEquals(new ProgramColours().residentialColour, polygons.get(0).fillColor());
        assertEquals(new ProgramColours().unverifiedresidentialColour, polygons.get(1).fillColor());
        renderer.tapPolygon(polygons.get(1));
        // Tapping the second polygon opens a page filled from the second row, not from the first.
        RestrictedAreas page = open(RestrictedAreas.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("Ibrahim Sesay", ((TextView) page.findViewById(R.id.online_save_owned_by)).getText().toString());
        assertEquals("9000", ((TextView) page.findViewById(R.id.property_value_amount)).getText().toString());
        assertEquals("12 Siaka Stevens St, Freetown, Western Urban, Sierra Leone",
                ((TextView) page.findViewById(R.id.street_address)).getText().toString());
        assertEquals("8", ((TextView) page.findViewById(R.id.properties_area_altitude_difference)).getText().toString());
    }

    /** Opens the land row's page from the map, ticks its delete box and closes it. */
    void askToDelete() throws Exception {
        // Always taps the first polygon, so callers leave exactly one land row in the table.
        select(activity, "Online land");
        idle();
        renderer.tapPolygon(renderer.drawn("polygon").get(0));
        Intent request = shadowOf(activity).getNextStartedActivity();
        RestrictedAreas page = open(RestrictedAreas.class, request);
        ((CheckBox) page.findViewById(R.id.properties_delete_checkbox)).performClick();
        page.findViewById(R.id.online_save_ok_button).performClick();
        // The page's result is handed back to the map screen by hand, which starts the delete; the
        // idle that follows lets it finish.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        idle();
    }

    @Test
    public void creatorDeletesUnapprovedLandAndOthersCannot() throws Exception {
        // An unapproved row made by another user; the delete request leaves it in place.
        insertLand("Other plot", "Someone", 100, "someone.else@gmail.com", 0, coordinates(PLOT));
        askToDelete();
        assertEquals(1, rows(LAND).size());

        database.createStatement().executeUpdate("DELETE FROM `" + LAND + "`");
        insertLand("My plot", "Me", 200, AppHost.ACCOUNT, 0, coordinates(PLOT));
        // A wrong password makes the connection fail. The app reports that as no internet and
        // keeps the row.
        activity.userCredentials.databasePassword = "not the password";
        askToDelete();
        assertEquals(1, rows(LAND).size());
        assertTrue(ShadowToast.showedToast("Cannot delete element: No internet."));
        assertFalse(ShadowToast.showedToast("Land deleted succesfully."));

        // Once the default password is back, the creator's own unapproved row is removed.
        activity.userCredentials.databasePassword = new UserCredentials().databasePassword;
        askToDelete();
        assertTrue(rows(LAND).isEmpty());
        assertTrue(ShadowToast.showedToast("Land deleted succesfully."));
    }

    /** Puts a Kenya row into `countries` and opens Settings. */
    Intent settingsWithKenya() throws Exception {
        // The four columns are: the name; the district names split by semicolons; one lon,lat pair
        // per district; and, per district, a ring of "lon,lat,alt" points, again split by
        // semicolons.
        PreparedStatement insert = database.prepareStatement("INSERT INTO `countries` VALUES (?, ?, ?, ?)");
        insert.setString(1, "Kenya");
        insert.setString(2, "Nairobi;Mombasa");
        insert.setString(3, "36.82,-1.29;39.66,-4.04");
        insert.setString(4, "36.6,-1.4,0 37.1,-1.4,0 37.1,-1.1,0;39.5,-4.2,0 39.8,-4.2,0 39.8,-3.9,0");
        insert.executeUpdate();
        return select(activity, "Settings");
    }

    @Test
    public void settingsLoadsAnotherCountryFromTheDatabase() throws Exception {
        Intent request = settingsWithKenya();
        ProgramSettings settings = open(ProgramSettings.class, request);
        Spinner country = settings.findViewById(R.id.spinner_country);
        Spinner district = settings.findViewById(R.id.spinner_district);

        country.setSelection(7); // Nigeria: no row
        idle();
        // A country with no row shows this toast, and the country spinner falls back to Sierra
        // Leone.
        assertEquals("Country not loaded, please check internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sierra Leone", country.getSelectedItem());

        country.setSelection(1); // Kenya
        idle();
        // Kenya's two districts replace Sierra Leone's in the district spinner.
        assertEquals(2, district.getCount());
        district.setSelection(1);
        settings.findViewById(R.id.online_save_button).performClick();
        // Settings hands its result to the map screen, which copies the country, the district and
        // the district geometry into its own state.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        assertEquals("Kenya", activity.userCredentials.userCountry);
        assertEquals("Mombasa", activity.userCredentials.userDistrict);
        assertEquals(Arrays.asList("Nairobi", "Mombasa"), activity.districtStructureDefinition.districtNames);
        // Mombasa's first point is "39.5,-4.2,0", so the latitude is the second number of each
        // triple.
        assertEquals(-4.2, activity.districtStructureDefinition.districtGeometryLatLonVector.get(1).get(0).latitude, 1e-9);
    }

    @Test
    public void restoreDefaultsAfterAnotherCountryBringsBackTheShippedSierraLeone() throws Exception {
        ProgramSettings settings = open(ProgramSettings.class, settingsWithKenya());
        Spinner country = settings.findViewById(R.id.spinner_country);
        Spinner district = settings.findViewById(R.id.spinner_district);
        country.setSelection(1); // Kenya
        idle();
        assertEquals(2, district.getCount());

        // Restore brings back the Sierra Leone data built into DistrictStructure, which is why it
        // is compared with initialiseWithSL rather than with a database row.
        settings.findViewById(R.id.program_restore).performClick();
        idle();
        assertEquals("Sierra Leone", country.getSelectedItem());
        DistrictStructureDefinition sierraLeone = new DistrictStructure().initialiseWithSL();
        assertEquals(sierraLeone.districtNames, settings.districtStructureDefinition.districtNames);
        assertEquals(sierraLeone.districtGeometryLatLonString, settings.districtStructureDefinition.districtGeometryLatLonString);
        assertEquals(14, district.getCount());
        assertEquals("Western Urban", district.getSelectedItem());

        // After a restore, a failed load still keeps Sierra Leone and its 14 districts.
        country.setSelection(7); // Nigeria: no row
        idle();
        assertEquals("Country not loaded, please check internet connection.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sierra Leone", country.getSelectedItem());
        assertEquals(14, district.getCount());
    }
}
