/*
 * Drives the map screen's menu items for drawing, local KML, CSV files and tracking. It feeds in
 * map taps, picked files and GPS fixes, then checks what the map renderer draws and which pages
 * open. Before each test, the phone is prepared and the map screen is started. draw() picks a mode
 * and taps points in order, and pick() returns a written file through the activity result that a
 * file picker would use. Files live in external storage, and saved KML is read back from the path
 * the save form shows.
 */
package com.example.dnovichman.test5;

import static com.example.dnovichman.test5.MapsActivityTest.open;
import static com.example.dnovichman.test5.MapsActivityTest.select;
import static com.example.dnovichman.test5.MapsActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import maprenderer.MapRenderer;

@RunWith(RobolectricTestRunner.class)
public class DrawingJobsTest {

    // The corners of a 100 m by 100 m plot in Freetown
    static final List<LatLng> PLOT = Arrays.asList(new LatLng(8.4800, -13.2300), new LatLng(8.4800, -13.229092),
            new LatLng(8.480899, -13.229092), new LatLng(8.480899, -13.2300));

    MapRenderer renderer;
    MapsActivity activity;

    @Before
    public void startApp() throws Exception {
        renderer = AppHost.preparePhone();
        activity = start();
    }

    /**
     * The mode is chosen first, then each point becomes one map tap in list order.
     */
    void draw(String mode, List<LatLng> points) throws Exception {
        select(activity, mode);
        for (LatLng point : points) {
            renderer.tapMap(point);
        }
    }

    /** Picks a file for the menu item, as the phone's file picker hands it back. */
    void pick(String title, File file) {
        // The menu item must start a GET_CONTENT request, and the chosen file comes back through
        // that same request.
        Intent request = select(activity, title);
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Writes UTF-8 text into external storage, where the picked files are read from. Writing the
     * same name again overwrites the file.
     */
    File write(String name, String text) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void landOfFourTapsIsDrawnAsARingWithEdgeLengths() throws Exception {
        // Switched on before drawing so that the marker count below includes the edge-length
        // labels.
        activity.userCredentials.showMeasurementMarkers = true;
        draw("Draw land", PLOT);

        List<MapRenderer.Shape> lines = renderer.drawn("polyline");
        assertEquals(1, lines.size());
        // Four taps give five points because the ring is closed by repeating the first corner.
        assertEquals(5, lines.get(0).points().size());
        assertEquals(PLOT.get(0), lines.get(0).points().get(4));
        // Start and end markers, and one label per edge, the closing edge included
        assertEquals(6, renderer.drawn("marker").size());
        int labels = 0;
        for (MapRenderer.Shape marker : renderer.drawn("marker")) {
            if (!marker.title().equals("Start") && !marker.title().equals("End")) {
                // Each edge of the 100 m plot must read 100 within 1 m.
                assertEquals(100, Double.parseDouble(marker.title()), 1);
                labels++;
            }
        }
        assertEquals(4, labels);

        // Clear removes both the ring and every marker.
        select(activity, "Clear");
        assertTrue(renderer.drawn("polyline").isEmpty());
        assertTrue(renderer.drawn("marker").isEmpty());
    }

    @Test
    public void pinModeKeepsOnePoint() throws Exception {
        // Two taps in pin mode leave only the second point, both in the marker and in drawnData.
        draw("Draw pin", PLOT.subList(0, 2));

        assertEquals(1, renderer.drawn("marker").size());
        assertEquals(PLOT.get(1), renderer.drawn("marker").get(0).position());
        assertEquals(1, activity.drawnData.latitude.size());
    }

    @Test
    public void lineSavedLocallyOpensBackWithTheSamePoints() throws Exception {
        draw("Draw line", PLOT.subList(0, 3));
        LocalSavePopup save = open(LocalSavePopup.class, select(activity, "Save locally"));
        ((EditText) save.findViewById(R.id.name_text)).setText("Lumley road");
        // The form shows the full path it will write, so this is read before saving in order to
        // find the file.
        String fileName = ((TextView) save.findViewById(R.id.local_save_last_filename)).getText().toString();
        save.findViewById(R.id.online_save_button).performClick();
        File kml = new File(fileName);
        assertTrue(kml.getParent().endsWith("PaM/KML"));
        assertTrue(new String(Files.readAllBytes(kml.toPath()), StandardCharsets.UTF_8).contains("Lumley road"));

        select(activity, "Clear");
        // Clearing first means the line seen afterwards comes from the opened file alone.
        pick("Open KML", kml);

        // The loader marks this line as type 2 and returns its three points in order, with start
        // and end markers.
        assertEquals(2, activity.loadedData.type);
        assertEquals("Lumley road", activity.loadedData.name);
        List<MapRenderer.Shape> lines = renderer.drawn("polyline");
        assertEquals(1, lines.size());
        assertEquals(PLOT.subList(0, 3), lines.get(0).points());
        assertEquals(2, renderer.drawn("marker").size());
    }

    @Test
    public void landSavedLocallyWithTheHeightAsTheFormComesWritesItsKml() throws Exception {
        draw("Draw land", PLOT);
        LocalSavePopup save = open(LocalSavePopup.class, select(activity, "Save locally"));
        ((EditText) save.findViewById(R.id.name_text)).setText("Kamara plot");
        ((EditText) save.findViewById(R.id.online_save_owned_by)).setText("Fatmata Kamara");
        ((EditText) save.findViewById(R.id.online_save_value)).setText("25000");
        String fileName = ((TextView) save.findViewById(R.id.local_save_last_filename)).getText().toString();
        save.findViewById(R.id.online_save_button).performClick();

        String kml = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
        assertTrue(kml.contains("Kamara plot"));
        // If the height field is left untouched, LocalDataType's default height is what goes into
        // the KML.
        assertTrue(kml.contains("<SimpleData name=\"Building_Height\">" + new LocalDataType().buildingHeight + "</SimpleData>"));
    }

    @Test
    public void landAndPinSavedLocallyWithTheHeightClearedWriteTheirKml() throws Exception {
        // Both modes run in one activity; in pin mode, the four taps leave a single point.
        for (String mode : new String[]{"Draw land", "Draw pin"}) {
            draw(mode, PLOT);
            LocalSavePopup save = open(LocalSavePopup.class, select(activity, "Save locally"));
            ((EditText) save.findViewById(R.id.property_building_height)).setText("");
            String fileName = ((TextView) save.findViewById(R.id.local_save_last_filename)).getText().toString();
            save.findViewById(R.id.online_save_button).performClick();

            String kml = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
            assertTrue(mode, kml.contains("<SimpleData name=\"Building_Height\">0.0</SimpleData>"));
        }
    }

    @Test
    public void saveLocallyWithNothingDrawnShowsTheNoFilePage() {
        Intent request = select(activity, "Save locally");
        // With a CreatedObject of 0, LocalSavePopup opens on its no-file page.
        assertEquals(0, request.getIntExtra("CreatedObject", -1));
        LocalSavePopup save = open(LocalSavePopup.class, request);

        assertNotNull(save.findViewById(R.id.nofile_popup_close));
        save.findViewById(R.id.nofile_popup_close).performClick();
        assertTrue(save.isFinishing());
    }

    @Test
    public void restrictedAreasFromCsvOpenTheirOwnRow() throws Exception {
        // The coordinates are one quoted field of space-separated lon,lat pairs, so their commas
        // don't split columns.
        pick("Restricted areas CSV", write("restricted.csv", "name,reason,coordinates\n"
                + "Army barracks,Military,\"-13.2300,8.4800 -13.2290,8.4800 -13.2290,8.4810\"\n"
                + "Water works,Reservoir,\"-13.2200,8.4700 -13.2190,8.4700 -13.2190,8.4710 -13.2200,8.4710\"\n"));

        List<MapRenderer.Shape> polygons = renderer.drawn("polygon");
        assertEquals(2, polygons.size());
        // The second row's four pairs give exactly four polygon points, with no closing point
        // added.
        assertEquals(4, polygons.get(1).points().size());
        renderer.tapPolygon(polygons.get(1));
        RestrictedAreas page = open(RestrictedAreas.class, shadowOf(activity).getNextStartedActivity());

        assertEquals("Water works", ((TextView) page.findViewById(R.id.restricted_area_name)).getText().toString());
        assertEquals("Reservoir", ((TextView) page.findViewById(R.id.restricted_area_reason)).getText().toString());
        // Fields the CSV lacks show as value 0, height 10.0, an empty address and an unchecked
        // approved box.
        assertEquals("0", ((TextView) page.findViewById(R.id.restricted_value)).getText().toString());
        assertEquals("10.0", ((TextView) page.findViewById(R.id.property_height)).getText().toString());
        assertEquals("", ((TextView) page.findViewById(R.id.street_address)).getText().toString());
        assertFalse(((CheckBox) page.findViewById(R.id.restricted_approved_checkbox)).isChecked());
        // Integer division by 100 accepts any perimeter from 300 to 399 m.
        assertEquals(3, Integer.parseInt(((TextView) page.findViewById(R.id.restricted_area_perimeter)).getText().toString()) / 100);
    }

    @Test
    public void propertiesFromCsvOpenTheirOwnRow() throws Exception {
        // Twelve columns: four address parts, owner, value, created on, created by, approved on,
        // approved by, last modified, and the quoted coordinates.
        pick("Properties CSV", write("properties.csv", "a1,a2,a3,a4,owner,value,createdOn,createdBy,approvedOn,approvedBy,lastModified,coordinates\n"
                + "12 Siaka Stevens St,Freetown,Western Urban,Sierra Leone,Fatmata Kamara,25000,20260101,clerk,20260102,mayor,20260103,"
                + "\"-13.2300,8.4800 -13.229092,8.4800 -13.229092,8.480899 -13.2300,8.480899\"\n"
                + "3 Lumley Rd,Lumley,Western Urban,Sierra Leone,Ibrahim Sesay,9000,20260201,clerk,20260202,mayor,20260203,"
                + "\"-13.2400,8.4700 -13.2390,8.4700 -13.2390,8.4710\"\n"));

        List<MapRenderer.Shape> polygons = renderer.drawn("polygon");
        assertEquals(2, polygons.size());
        renderer.tapPolygon(polygons.get(0));
        PropertiesActivity page = open(PropertiesActivity.class, shadowOf(activity).getNextStartedActivity());

        assertEquals("12 Siaka Stevens St, Freetown, Western Urban, Sierra Leone",
                ((TextView) page.findViewById(R.id.street_address)).getText().toString());
        assertEquals("Fatmata Kamara", ((TextView) page.findViewById(R.id.online_save_owned_by)).getText().toString());
        assertEquals("25000", ((TextView) page.findViewById(R.id.property_value_amount)).getText().toString());
        // The plot's area is about 10,000 m², and anything within 60 m² of that is accepted.
        assertEquals(10000, Integer.parseInt(((TextView) page.findViewById(R.id.property_area_value)).getText().toString()), 60);
        assertEquals("20260102", ((TextView) page.findViewById(R.id.property_approved_on)).getText().toString());
    }

    @Test
    public void trackingDrawsEachNewFixUntilStopped() throws Exception {
        // The first Track starts tracking, and the idle lets the current fix at Freetown become
        // the line's first point.
        select(activity, "Track");
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.setGpsFix(PLOT.get(1));
        // One second of looper time after each new fix lets it be picked up and added to the line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppHost.setGpsFix(PLOT.get(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<MapRenderer.Shape> lines = renderer.drawn("polyline");
        assertEquals(1, lines.size());
        assertEquals(Arrays.asList(AppHost.FREETOWN, PLOT.get(1), PLOT.get(2)), lines.get(0).points());

        // The second Track stops tracking, so the later fix and the two extra seconds leave the
        // line at three points.
        select(activity, "Track");
        AppHost.setGpsFix(PLOT.get(3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, renderer.drawn("polyline").get(0).points().size());
    }
}
