/*
 * Draws map overlays onto a GoogleMap: track and boundary polylines with start, end and
 * per-segment length markers, coloured property polygons, and markers for nearby and searched
 * places. Each polyline method takes the MapObjects returned by the previous call, removes the
 * overlays it holds, draws a new set and returns a fresh MapObjects, so the caller must pass each
 * result back in on the next call or old overlays stay on the map. The nearby-place methods walk
 * parsed place lists, keep the closest place per category in NearbyPlaces, and append to parallel
 * instance lists whose index equals each marker's tag. A click listener packs those lists into an
 * Intent for PaMMyLocationResults, so the lists and the tag counter only stay aligned if one
 * instance is reused across calls.
 */
package com.example.dnovichman.test5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawingFunctions
{
    /**
     * Set by drawGooglePlaces and drawOSMPlaces and read only when a place marker is clicked; it
     * stays null until one of those has run.
     */
    Context context;
    /**
     * start_color and end_color also act as lookup keys in addMarker, where passing exactly these
     * values selects the azure and red icons.
     */
    private int start_color = Color.BLUE;
    private int end_color = Color.RED;
    private int circle_radius = 1;
    private int line_width = 5;
    /**
     * Overwritten by drawKMLStringLines with the integer result of getBoundsZoomLevel, so it holds
     * the zoom of the last loaded track.
     */
    private float zoom = 15;
    /**
     * Parallel lists filled by the nearby-place methods: entry k of each list describes the marker
     * tagged k, and the click listener ships all of them to the results screen.
     */
    private ArrayList<String> intentPlaceName = new ArrayList<String>();
    private ArrayList<String> intentPlaceSearchType = new ArrayList<String>();
    private ArrayList<Double> intentPlaceDistance = new ArrayList<Double>();
    private ArrayList<Integer> intentGlobalMarkerId = new ArrayList<Integer>();
    private ArrayList<String> intentPlaceNotes = new ArrayList<String>();
    private ArrayList<String> intentPlaceAddress = new ArrayList<String>();
    /**
     * Next tag to give a place marker; it rises by one per place, matching one append to each
     * intent list, and is never reset in this class.
     */
    private int globalMarkerId = 0;
    /**
     * Length unit forwarded to the results screen; it defaults to "m" until a draw*Places call
     * replaces it.
     */
    private String currentLengthUnit = "m";


    public void DrawerLayout()
    {
    }

    // Draws lines on the map
    public MapObjects drawKMLStringLines(final GoogleMap mMap, LocalDataType LoadedLocalMapData,MapObjects previousMapObjects, Context ctx, String userPreferredLengthUnit, boolean showMeasureMarkers)
    {
        // Clears the earlier overlays, both live-track and loaded ones, so that exactly one set is
        // on the map after this call; a null argument means nothing was drawn before.
        if (previousMapObjects != null)
        {
            if (previousMapObjects.polyline != null)
            {
                previousMapObjects.polyline.remove();
            }
            if (previousMapObjects.polylineLoaded != null) {
                previousMapObjects.polylineLoaded.remove();
            }
            if (previousMapObjects.startMarker != null) {
                previousMapObjects.startMarker.remove();
            }
            if (previousMapObjects.endMarker != null) {
                previousMapObjects.endMarker.remove();
            }
            if (previousMapObjects.startMarkerLoaded != null) {
                previousMapObjects.startMarkerLoaded.remove();
            }
            if (previousMapObjects.endMarkerLoaded != null) {
                previousMapObjects.endMarkerLoaded.remove();
            }
            if (previousMapObjects.loadedMarker != null) {
                previousMapObjects.loadedMarker.remove();
            }
            if (previousMapObjects.measurementMarkers != null) {
                // Only the markers are removed from the map; the old list itself is dropped along
                // with previousMapObjects because a new MapObjects is built below.
                for (int j = 0; j < previousMapObjects.measurementMarkers.size(); j++) {
                    previousMapObjects.measurementMarkers.get(j).remove();
                }
            }
        }

        MapObjects currentMapObjects = new MapObjects();
        PolylineOptions polyLineOptions = new PolylineOptions();
        ArrayList<LatLng> points = new ArrayList<LatLng>();

        GeometricCalculations geometricCalculations = new GeometricCalculations();

        // Builds the polyline points and, if requested, one length label per segment; the label
        // for segment i-1 to i is made when vertex i is reached, so n points give n-1 labels.
        for (int i = 0; i < LoadedLocalMapData.latitude.size(); i++) {
            LatLng position = new LatLng(LoadedLocalMapData.latitude.get(i), LoadedLocalMapData.longitude.get(i));
            points.add(position);
            if (showMeasureMarkers) {
                if (i > 0) {

                    // Calculate mean postion between points
                    double avgLat = (LoadedLocalMapData.latitude.get(i - 1) + LoadedLocalMapData.latitude.get(i)) / 2.0f;
                    double avgLon = (LoadedLocalMapData.longitude.get(i - 1) + LoadedLocalMapData.longitude.get(i)) / 2.0f;

                    ArrayList<Double> allLats = new ArrayList<Double>();
                    ArrayList<Double> allLons = new ArrayList<Double>();

                    allLats.add(LoadedLocalMapData.latitude.get(i - 1));
                    allLats.add(LoadedLocalMapData.latitude.get(i));

                    allLons.add(LoadedLocalMapData.longitude.get(i - 1));
                    allLons.add(LoadedLocalMapData.longitude.get(i));

                    // With a two-element list the perimeter is just the distance between the two
                    // vertices, which convertDistance then treats as meters.
                    double l = geometricCalculations.calculatePerimeter(allLats, allLons);

                    l = convertDistance(l, userPreferredLengthUnit);

                    LatLng midPoint = new LatLng(avgLat, avgLon);

                    // Example: a 1530 m segment with unit "km" becomes 1.53 and is shown as "1.5";
                    // DecimalFormat rounds half-even by default.
                    DecimalFormat df = new DecimalFormat("0.0");
                    // The colour argument is start_color, but the label is always drawn on a green
                    // IconGenerator bubble.
                    currentMapObjects.measurementMarkers.add(addMeasurementMarker(mMap, midPoint, start_color, df.format(l), ctx));
                }
            }
        }

        polyLineOptions.addAll(points);
        polyLineOptions.width(line_width);
        polyLineOptions.color(Color.BLUE);
        // An empty track returns before any marker or polyline is drawn; the measurement loop has
        // also added nothing in that case.
        if (LoadedLocalMapData.latitude.size() == 0) {
            return currentMapObjects;
        }

        // Type 1 data is a single located address: only a blue marker titled "address_1,address_2"
        // is shown at the first point, with no polyline and no camera move, though segment labels
        // from the loop above may already be on the map.
        if (LoadedLocalMapData.type == 1) {
            String str = LoadedLocalMapData.address_1 + "," + LoadedLocalMapData.address_2;
            LatLng position = new LatLng(LoadedLocalMapData.latitude.get(0), LoadedLocalMapData.longitude.get(0));
            currentMapObjects.loadedMarker = addMarker(mMap, position, -1, str);
            return currentMapObjects;
        } else {
            LatLng position = new LatLng(LoadedLocalMapData.latitude.get(0), LoadedLocalMapData.longitude.get(0));
            Marker startMarker = addMarker(mMap, position, start_color, "Start");
            position = new LatLng(LoadedLocalMapData.latitude.get(LoadedLocalMapData.latitude.size() - 1), LoadedLocalMapData.longitude.get(LoadedLocalMapData.latitude.size() - 1));
            Marker endMarker =  addMarker(mMap, position, end_color, "End");
            // The bounding box of all points feeds the zoom estimate; getMax and getMin need the
            // non-empty lists guaranteed by the check above.
            double max_lat = getMax(LoadedLocalMapData.latitude);
            double min_lat = getMin(LoadedLocalMapData.latitude);
            double max_lon = getMax(LoadedLocalMapData.longitude);
            double min_lon = getMin(LoadedLocalMapData.longitude);

            LatLng northeast = new LatLng(max_lat, max_lon);
            LatLng southwest = new LatLng(min_lat, min_lon);
            // Treats the view as 256 by 256 px, so zoom = log2(1/fraction of the world spanned).
            // Example: a 0.01 degree span near the equator gives a fraction of about 2.78e-5, zoom
            // about 15.1, cast to 15; a single point gives 21.
            zoom = getBoundsZoomLevel(northeast, southwest, 256, 256);

            // Centres on the mean of the vertices, which can differ from the bounding-box centre
            // when points bunch at one end.
            LatLng curr_local = new LatLng(getMean(LoadedLocalMapData.latitude), getMean(LoadedLocalMapData.longitude));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curr_local, zoom));

            // The camera is already at this zoom after moveCamera, so the 2000 ms animation only
            // smooths the transition rather than changing the view.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(zoom), 2000, null);

            // The polyline is added only in this branch, so type 1 data never leaves a line on the
            // map.
            Polyline polyline = mMap.addPolyline(polyLineOptions);

            currentMapObjects.polylineLoaded = polyline;
            currentMapObjects.startMarkerLoaded = startMarker;
            currentMapObjects.endMarkerLoaded = endMarker;
        }
        return currentMapObjects;
    }

    /**
     * Redraws a track being recorded, with no measurement labels and no camera move; it expects at
     * least one point because get(0) runs unconditionally below.
     */
    public MapObjects drawLineRealTime(final GoogleMap mMap, LocalDataType LoadedLocalMapData, MapObjects previousMapObjects)
    {
        if (previousMapObjects != null)
        {
            if (previousMapObjects.polyline != null)
            {
                previousMapObjects.polyline.remove();
            }
            if (previousMapObjects.startMarker != null) {
                previousMapObjects.startMarker.remove();
            }
            if (previousMapObjects.endMarker != null) {
                previousMapObjects.endMarker.remove();
            }
            if (previousMapObjects.polylineLoaded != null) {
                previousMapObjects.polylineLoaded.remove();
            }
            if (previousMapObjects.startMarkerLoaded != null) {
                previousMapObjects.startMarkerLoaded.remove();
            }
            if (previousMapObjects.endMarkerLoaded != null) {
                previousMapObjects.endMarkerLoaded.remove();
            }
            if (previousMapObjects.loadedMarker != null) {
                previousMapObjects.loadedMarker.remove();
            }
            if (previousMapObjects.measurementMarkers != null) {
                for (int j = 0; j < previousMapObjects.measurementMarkers.size(); j++) {
                    previousMapObjects.measurementMarkers.get(j).remove();
                }
            }
        }

        // All points are joined in order; a single point gives a zero-length line with start and
        // end markers on the same spot.
        PolylineOptions polyLineOptions = new PolylineOptions();
        ArrayList<LatLng> points = new ArrayList<LatLng>();

        for( int i = 0; i < LoadedLocalMapData.latitude.size(); i++) {
            LatLng position = new LatLng(LoadedLocalMapData.latitude.get(i),LoadedLocalMapData.longitude.get(i));
            points.add(position);
        }
        polyLineOptions.addAll(points);
        polyLineOptions.width(line_width);
        polyLineOptions.color(Color.BLUE);
        Polyline polyline = mMap.addPolyline(polyLineOptions);

        // Start is the first point and End the last; markers made here are stored in the live
        // fields (polyline, startMarker, endMarker), not the *Loaded ones.
        LatLng position = new LatLng(LoadedLocalMapData.latitude.get(0),LoadedLocalMapData.longitude.get(0));
        Marker startMarker = addMarker(mMap,position,start_color,"Start");
        position = new LatLng(LoadedLocalMapData.latitude.get(LoadedLocalMapData.latitude.size()-1),LoadedLocalMapData.longitude.get(LoadedLocalMapData.latitude.size()-1));
        Marker endMarker =  addMarker(mMap,position,end_color,"End");

        MapObjects currentMapObjects = new MapObjects();
        currentMapObjects.polyline = polyline;
        currentMapObjects.startMarker = startMarker;
        currentMapObjects.endMarker = endMarker;

        return currentMapObjects;

    }

    /**
     * Like drawLineRealTime but can add segment length labels and recentres the camera on the
     * newest point without changing zoom; it also needs a non-empty track.
     */
    public MapObjects drawLinePath(final GoogleMap mMap,LocalDataType LoadedLocalMapData,MapObjects previousMapObjects, Context ctx, String userPreferredLengthUnit, boolean showMeasureMarkers)
    {
        if (previousMapObjects != null)
        {
            if (previousMapObjects.polyline != null)
                previousMapObjects.polyline.remove();
            if (previousMapObjects.startMarker != null)
                previousMapObjects.startMarker.remove();
            if (previousMapObjects.endMarker != null)
                previousMapObjects.endMarker.remove();
            if (previousMapObjects.polylineLoaded != null)
                previousMapObjects.polylineLoaded.remove();
            if (previousMapObjects.startMarkerLoaded != null)
                previousMapObjects.startMarkerLoaded.remove();
            if (previousMapObjects.endMarkerLoaded != null)
                previousMapObjects.endMarkerLoaded.remove();
            if (previousMapObjects.loadedMarker != null)
                previousMapObjects.loadedMarker.remove();
            if (previousMapObjects.measurementMarkers != null) {
                for (int j = 0; j < previousMapObjects.measurementMarkers.size(); j++) {
                    previousMapObjects.measurementMarkers.get(j).remove();
                }
            }
        }
        MapObjects currentMapObjects = new MapObjects();
        PolylineOptions polyLineOptions = new PolylineOptions();
        ArrayList<LatLng> points = new ArrayList<LatLng>();

        GeometricCalculations geometricCalculations = new GeometricCalculations();

        for( int i = 0; i < LoadedLocalMapData.latitude.size(); i++)
        {
            LatLng position = new LatLng(LoadedLocalMapData.latitude.get(i),LoadedLocalMapData.longitude.get(i));
            points.add(position);
            if (showMeasureMarkers) {
                if (i > 0) {

                    // Calculate mean postion between points
                    double avgLat = (LoadedLocalMapData.latitude.get(i - 1) + LoadedLocalMapData.latitude.get(i)) / 2.0f;
                    double avgLon = (LoadedLocalMapData.longitude.get(i - 1) + LoadedLocalMapData.longitude.get(i)) / 2.0f;

                    ArrayList<Double> allLats = new ArrayList<Double>();
                    ArrayList<Double> allLons = new ArrayList<Double>();

                    allLats.add(LoadedLocalMapData.latitude.get(i - 1));
                    allLats.add(LoadedLocalMapData.latitude.get(i));

                    allLons.add(LoadedLocalMapData.longitude.get(i - 1));
                    allLons.add(LoadedLocalMapData.longitude.get(i));

                    double l = geometricCalculations.calculatePerimeter(allLats, allLons);

                    l = convertDistance(l, userPreferredLengthUnit);

                    LatLng midPoint = new LatLng(avgLat, avgLon);

                    DecimalFormat df = new DecimalFormat("0.0");
                    currentMapObjects.measurementMarkers.add(addMeasurementMarker(mMap, midPoint, start_color, df.format(l), ctx));
                }
            }
        }
        polyLineOptions.addAll(points);
        polyLineOptions.width(line_width);
        polyLineOptions.color(Color.BLUE);

        Polyline polyline = mMap.addPolyline(polyLineOptions);

        LatLng position = new LatLng(LoadedLocalMapData.latitude.get(0),LoadedLocalMapData.longitude.get(0));
        Marker startMarker = addMarker(mMap,position,start_color,"Start");
        position = new LatLng(LoadedLocalMapData.latitude.get(LoadedLocalMapData.latitude.size()-1),LoadedLocalMapData.longitude.get(LoadedLocalMapData.latitude.size()-1));
        Marker endMarker =  addMarker(mMap,position,end_color,"End");

        // Reads the last index from longitude separately, which relies on the latitude and
        // longitude lists having the same length.
        LatLng curr_local = new LatLng(LoadedLocalMapData.latitude.get(LoadedLocalMapData.latitude.size() - 1), LoadedLocalMapData.longitude.get(LoadedLocalMapData.longitude.size() - 1));

        mMap.moveCamera(CameraUpdateFactory.newLatLng(curr_local));

        currentMapObjects.polyline = polyline;
        currentMapObjects.startMarker = startMarker;
        currentMapObjects.endMarker = endMarker;

        return currentMapObjects;
    }
    /**
     * Builds one clickable polygon from the vertex lists with a thin black outline; approved data
     * gets a red fill at alpha 50 and unapproved data an orange fill at alpha 30. The caller
     * handles clicks and keeps the returned Polygon.
     */
    public Polygon drawFeatures(final GoogleMap mMap, LocalDataType LoadedLocalMapData, String name)
    {
        final PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.clickable(true);
        for( int i = 0; i < LoadedLocalMapData.latitude.size(); i++)
        {
            final LatLng position = new LatLng(LoadedLocalMapData.latitude.get(i),LoadedLocalMapData.longitude.get(i));
            polygonOptions.add(position);
        }
        polygonOptions.strokeColor(Color.BLACK);

        if (LoadedLocalMapData.approved)
        {
            polygonOptions.fillColor(Color.argb(50, 255, 0, 0));
        }
        else
        {
            polygonOptions.fillColor(Color.argb(30, 255, 165, 0));
        }

        polygonOptions.strokeWidth(1.2f);

        final Polygon polygon = mMap.addPolygon(polygonOptions);
        polygon.setClickable(true);

        return polygon;
    }

    /**
     * Colours a clickable property polygon by its type string and approval flag, using
     * ProgramColours for the palette.
     */
    public Polygon drawProperties(final GoogleMap mMap, LocalDataType LoadedLocalMapData, String name,  String typ)
    {
        ProgramColours programColours = new ProgramColours();

        final PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.clickable(true);
        for( int i = 0; i < LoadedLocalMapData.latitude.size(); i++)
        {
            final LatLng position = new LatLng(LoadedLocalMapData.latitude.get(i),LoadedLocalMapData.longitude.get(i));
            polygonOptions.add(position);
        }
        polygonOptions.strokeColor(Color.BLACK);

        // Only this comparison trims typ; the branches below compare the untrimmed string, so "
        // Hospital" would fall through to the default colour. A null typ throws here.
        if (typ.trim().compareTo("Restricted")== 0)
        {
            if (LoadedLocalMapData.approved)
            {
                polygonOptions.fillColor(programColours.restrictedColour);
            }
            else{
                polygonOptions.fillColor(programColours.unverifiedrestrictedColour);
            }
        }
        else
        {
            if (LoadedLocalMapData.approved)
            {
                // Checked in order, exact matches mixed with substring matches: a type containing
                // both "Police" and "Restaurant" gets the police colour because that test comes
                // first.
                if (typ.compareTo("Hospital") == 0)
                {
                    polygonOptions.fillColor(programColours.hospitalColour);
                }
                else if (typ.compareTo("National Park") == 0)
                {
                    polygonOptions.fillColor((programColours.nationalParksColour));
                }
                else if (typ.contains("Police"))
                {
                    polygonOptions.fillColor(programColours.policeColour);
                }
                else if (typ.contains("Restaurant"))
                {
                    polygonOptions.fillColor(programColours.restaurantColour);
                }
                else if (typ.compareTo("School") == 0)
                {
                    polygonOptions.fillColor(programColours.schoolColour);
                }
                else if (typ.compareTo("Apartment") == 0)
                {
                    polygonOptions.fillColor(programColours.apartmentColour);
                }
                else if (typ.compareTo("Residential") == 0)
                {
                    polygonOptions.fillColor(programColours.residentialColour);
                }
                else if (typ.compareTo("Business") == 0) {
                    polygonOptions.fillColor(programColours.businessColour);
                }
                else if (typ.contains("Petrol"))
                {
                    polygonOptions.fillColor(programColours.petrolColour);
                }
                else if (typ.compareTo("Bank") == 0) {
                    polygonOptions.fillColor(programColours.bankColour);
                }
                else if (typ.compareTo("Hotel") == 0) {
                    polygonOptions.fillColor(programColours.hotelColour);
                }
                else if (typ.compareTo("Library") == 0) {
                    polygonOptions.fillColor(programColours.libraryColour);
                }
                else if (typ.compareTo("Pharmacy") == 0) {
                    polygonOptions.fillColor(programColours.pharmacyColour);
                }
                else if (typ.compareTo("Church") == 0) {
                    polygonOptions.fillColor(programColours.churchColour);
                }
                else if (typ.compareTo("Mosque") == 0) {
                    polygonOptions.fillColor(programColours.mosqueColour);
                }
                else
                {
                    // Any approved type not listed above gets a faint blue fill (alpha 30).
                    polygonOptions.fillColor(Color.argb(30, 0, 64, 200));
                }

            }
            else{
                // Every unapproved non-restricted type shares one colour, whatever its category.
                polygonOptions.fillColor((programColours.unverifiedresidentialColour));
            }

        }
        polygonOptions.strokeWidth(1.2f);

        final Polygon polygon = mMap.addPolygon(polygonOptions);
        polygon.setClickable(true);

        return polygon;
    }
    /**
     * Draws a closed boundary: the polyline returns to the first vertex, and the camera recentres
     * on the vertex mean while keeping the current zoom. It needs at least one vertex.
     */
    public MapObjects drawEnclosedLand(final GoogleMap mMap,LocalDataType LoadedLocalMapData,MapObjects previousMapObjects, Context ctx, String userPreferredLengthUnit, boolean showMeasureMarkers)
    {
        if (previousMapObjects != null)
        {
            if (previousMapObjects.polyline != null)
                previousMapObjects.polyline.remove();
            if (previousMapObjects.startMarker != null)
                previousMapObjects.startMarker.remove();
            if (previousMapObjects.endMarker != null)
                previousMapObjects.endMarker.remove();
            if (previousMapObjects.polylineLoaded != null)
                previousMapObjects.polylineLoaded.remove();
            if (previousMapObjects.startMarkerLoaded != null)
                previousMapObjects.startMarkerLoaded.remove();
            if (previousMapObjects.endMarkerLoaded != null)
                previousMapObjects.endMarkerLoaded.remove();
            if (previousMapObjects.loadedMarker != null)
                previousMapObjects.loadedMarker.remove();
            if (previousMapObjects.measurementMarkers != null) {
                for (int j = 0; j < previousMapObjects.measurementMarkers.size(); j++) {
                    previousMapObjects.measurementMarkers.get(j).remove();
                }
            }
        }

        MapObjects currentMapObjects = new MapObjects();

        PolylineOptions polyLineOptions = new PolylineOptions();
        ArrayList<LatLng> points = new ArrayList<LatLng>();

        GeometricCalculations geometricCalculations = new GeometricCalculations();

        for( int i = 0; i < LoadedLocalMapData.latitude.size(); i++)
        {
            LatLng position = new LatLng(LoadedLocalMapData.latitude.get(i),LoadedLocalMapData.longitude.get(i));
            points.add(position);

            // Each vertex after the first labels the edge back to its predecessor; the last vertex
            // also labels the closing edge to vertex 0, but only with three or more vertices. A
            // triangle gets labels for 0-1, 1-2 and 2-0, while two points get just one label
            // because their closing edge would retrace the first.
            if (showMeasureMarkers) {
                //Middle point measurements
                if (i > 0) {

                    // Calculate mean postion between points
                    double avgLat = (LoadedLocalMapData.latitude.get(i - 1) + LoadedLocalMapData.latitude.get(i)) / 2.0f;
                    double avgLon = (LoadedLocalMapData.longitude.get(i - 1) + LoadedLocalMapData.longitude.get(i)) / 2.0f;

                    ArrayList<Double> allLats = new ArrayList<Double>();
                    ArrayList<Double> allLons = new ArrayList<Double>();

                    allLats.add(LoadedLocalMapData.latitude.get(i - 1));
                    allLats.add(LoadedLocalMapData.latitude.get(i));

                    allLons.add(LoadedLocalMapData.longitude.get(i - 1));
                    allLons.add(LoadedLocalMapData.longitude.get(i));

                    double l = geometricCalculations.calculatePerimeter(allLats, allLons);

                    l = convertDistance(l, userPreferredLengthUnit);

                    LatLng midPoint = new LatLng(avgLat, avgLon);

                    DecimalFormat df = new DecimalFormat("0.0");
                    currentMapObjects.measurementMarkers.add(addMeasurementMarker(mMap, midPoint, start_color, df.format(l), ctx));

                }

            }
            //Final closing edge
            if (showMeasureMarkers && i == LoadedLocalMapData.latitude.size() - 1 && i > 1) {
                // Calculate mean postion between points
                double avgLat = (LoadedLocalMapData.latitude.get(0) + LoadedLocalMapData.latitude.get(i)) / 2.0f;
                double avgLon = (LoadedLocalMapData.longitude.get(0) + LoadedLocalMapData.longitude.get(i)) / 2.0f;

                ArrayList<Double> allLats = new ArrayList<Double>();
                ArrayList<Double> allLons = new ArrayList<Double>();

                allLats.add(LoadedLocalMapData.latitude.get(0));
                allLats.add(LoadedLocalMapData.latitude.get(i));

                allLons.add(LoadedLocalMapData.longitude.get(0));
                allLons.add(LoadedLocalMapData.longitude.get(i));

                double l = geometricCalculations.calculatePerimeter(allLats, allLons);

                l = convertDistance(l, userPreferredLengthUnit);

                LatLng midPoint = new LatLng(avgLat, avgLon);

                DecimalFormat df = new DecimalFormat("0.0");
                currentMapObjects.measurementMarkers.add(addMeasurementMarker(mMap, midPoint, start_color, df.format(l), ctx));

            }

        }

        LatLng position = new LatLng(LoadedLocalMapData.latitude.get(0),LoadedLocalMapData.longitude.get(0));
        // Appending vertex 0 again closes the outline; without it the last edge would not be
        // drawn.
        points.add(position); //For the closing polyline section.

        polyLineOptions.addAll(points);
        polyLineOptions.width(line_width);
        polyLineOptions.color(Color.BLUE);

        Polyline polyline = mMap.addPolyline(polyLineOptions);

        // The End marker sits on the last listed vertex, not on the repeated closing point, so on
        // a closed shape Start and End are adjacent corners.
        position = new LatLng(LoadedLocalMapData.latitude.get(0),LoadedLocalMapData.longitude.get(0));
        Marker startMarker = addMarker(mMap,position,start_color,"Start");
        position = new LatLng(LoadedLocalMapData.latitude.get(LoadedLocalMapData.latitude.size()-1),LoadedLocalMapData.longitude.get(LoadedLocalMapData.latitude.size()-1));
        Marker endMarker =  addMarker(mMap,position,end_color,"End");

        // For an empty list this would be 0/0, but the get(0) calls above have already thrown by
        // then.
        LatLng curr_local = new LatLng(getMean(LoadedLocalMapData.latitude), getMean(LoadedLocalMapData.longitude));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(curr_local));

        currentMapObjects.startMarker = startMarker;
        currentMapObjects.endMarker = endMarker;
        currentMapObjects.polyline = polyline;

        return currentMapObjects;
    }

    /**
     * Arithmetic mean of the list; an empty list gives NaN from 0.0/0.
     */
    private double getMean(List<Double> values)
    {
        double mean_val = 0.0;
        for (int i = 0; i < values.size(); i++)
        {
            mean_val = mean_val + values.get(i);
        }

        return mean_val/values.size();
    }

    /**
     * The outline takes a packed colour int while the fill is built from separate ARGB components,
     * so the two can differ; the radius is in meters as CircleOptions defines it.
     */
    public void drawCircle(GoogleMap mMap, LatLng position,int radius,int color,int red, int green, int blue, int alpha)
    {
        CircleOptions circleOptions = new CircleOptions()
                .center(position)   //set center
                .radius(radius)   //set radius in meters
                .strokeColor(color)
                .fillColor(Color.argb(alpha,red,green,blue));

        mMap.addCircle(circleOptions);
    }

    /**
     * Chooses the icon by matching color against start_color (azure), end_color (red) or -1
     * (blue); any other value keeps the library's default marker. Markers are draggable and titled
     * with description.
     */
    public Marker addMarker(GoogleMap mMap,LatLng position,int color, String description)
    {
         MarkerOptions markerOptions = new MarkerOptions();
        if (color == start_color)
        {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
        }
        else if (color == end_color )
        {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        }
        else if (color == -1) {
            // -1 is the same int as Color.WHITE (0xFFFFFFFF), so passing white also selects the
            // blue icon.
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        }
        markerOptions.position(position);
        markerOptions.draggable(true);
        markerOptions.title(description);
        Marker marker = mMap.addMarker(markerOptions);
        return marker;
    }

    /**
     * Renders description as text on a green IconGenerator bubble and uses the bitmap as the
     * marker icon; the color argument does not affect the result. The context is needed by
     * IconGenerator to inflate its view.
     */
    public Marker addMeasurementMarker(GoogleMap mMap,LatLng position,int color, String description, Context ctx)
    {
        MarkerOptions markerOptions = new MarkerOptions();
        IconGenerator iconGenerator = new IconGenerator(ctx);
        iconGenerator.setColor(Color.GREEN);
        Bitmap bitmap = iconGenerator.makeIcon(description);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.position(position);
        markerOptions.draggable(true);
        markerOptions.title(description);
        Marker marker = mMap.addMarker(markerOptions);
        return marker;
    }

    /**
     * Estimates the largest whole zoom at which the box fits a width by height pixel view, given
     * that the world is 256 px wide at zoom 0. It takes the tighter of the latitude and longitude
     * fits, caps it at 21 and truncates toward zero.
     */
    public int getBoundsZoomLevel(LatLng northeast,LatLng southwest,int width,int height)
    {


        double latFraction = (latRad(northeast.latitude) - latRad(southwest.latitude)) / Math.PI;

        double lngDiff = northeast.longitude - southwest.longitude;
        // A negative difference means the box crosses the antimeridian, so 360 is added. Example:
        // 170 to -170 gives -340, then 20/360 of the world.
        double lngFraction = ((lngDiff) < 0) ? ((lngDiff) + 360) / 360 : ((lngDiff) / 360);

        double latZoom = zoom(height, 256, latFraction);
        double lngZoom = zoom(width, 256, lngFraction);

        // A zero span makes a fraction of 0, the division gives Infinity and the log stays
        // Infinity, so the cap of 21 decides the result.
        double zoom = Math.min(Math.min(latZoom, lngZoom), 21);
        return (int)zoom;
    }

    /**
     * Converts latitude to half the Mercator y value, clamped to plus or minus pi/2, so that the
     * difference of two results divided by pi is the share of the map's full height between them.
     */
    private static double latRad(double lat) {
        double sin = Math.sin(lat * Math.PI / 180);
        double radX2 = Math.log((1 + sin) / (1 - sin)) / 2;
        return Math.max(Math.min(radX2, Math.PI), -Math.PI) / 2;
    }

    /**
     * Solves mapPx = worldPx * 2^zoom * fraction for zoom, using the change-of-base rule to get
     * log base 2.
     */
    private static double zoom(double mapPx, double worldPx, double fraction) {
        return Math.log(mapPx / worldPx / fraction) / Math.log(2);
    }

    /**
     * Largest value in the list; an empty list throws from get(0).
     */
    private double getMax(List<Double> values)
    {
        double max_val = values.get(0);
        for (int i = 0; i < values.size(); i++)
        {
            max_val = Math.max(max_val, values.get(i));

        }

        return max_val;

    }

    /**
     * Works the same way as getMax but keeps the smallest value.
     */
    private double getMin(List<Double> values)
    {
        double min_val = values.get(0);
        for (int i = 0; i < values.size(); i++)
        {
            min_val = Math.min(min_val, values.get(i));
        }

        return min_val;
    }

    /**
     * Draws the four place categories in turn and returns the updated NearbyPlaces. globalMarkerId
     * is not reset here, as in drawOSMPlaces, so tags keep counting across calls.
     */
    public NearbyPlaces drawGooglePlaces(GoogleMap mMap,LatLng currentLatLng,NearbyPlaces nearbyPlaces, ArrayList<Marker> globalMarkers, Context newContext, String lengthUnit) {

        // Stores the context and unit for the click listener, which uses whatever values the
        // latest call set.
        context = newContext;
        currentLengthUnit = lengthUnit;

        nearbyPlaces = showNearbyPlacesGoogle(mMap, currentLatLng, nearbyPlaces.schoolJsonString, "School", nearbyPlaces, globalMarkers);
        nearbyPlaces = showNearbyPlacesGoogle(mMap, currentLatLng, nearbyPlaces.hospitalJsonString, "Hospital", nearbyPlaces, globalMarkers);
        nearbyPlaces = showNearbyPlacesGoogle(mMap, currentLatLng, nearbyPlaces.policeJsonString, "Police", nearbyPlaces, globalMarkers);
        nearbyPlaces = showNearbyPlacesGoogle(mMap, currentLatLng, nearbyPlaces.restaurantJsonString, "Restaurant", nearbyPlaces, globalMarkers);

        return nearbyPlaces;
    }

    /**
     * Draws one marker per place, records the closest place for the four known categories, and
     * appends the place's details to the parallel intent lists. Each map needs "lat" and "lng"
     * strings; a missing one makes Double.parseDouble throw.
     */
    public NearbyPlaces showNearbyPlacesGoogle(GoogleMap mMap,LatLng myGPSLocation,List<HashMap<String, String>> nearbyPlaceList,String searchType, NearbyPlaces nearbyPlaces, ArrayList<Marker> globalMarkers)
    {
        List<String> addressList = new ArrayList<String>();
        GeometricCalculations gm = new GeometricCalculations();
        double[] gps_origin = new double[3];
        gps_origin[0] = myGPSLocation.latitude;
        gps_origin[1] = myGPSLocation.longitude;
        gps_origin[2] = 0.0;

        // Sentinel for the running minimum, reset per call so each category finds its own nearest
        // place. A place at 100000 or farther never wins; if none is closer, the name is the first
        // place's and the position is (0,0).
        double min_value = 100000.0;
        double cur_distance = 0.0;
        int min_idx = 0;
        double min_lat = 0,min_lon = 0;

        for (int i = 0; i < nearbyPlaceList.size(); i++)
        {
            // Rewritten each pass from myGPSLocation so the origin is the same for every place in
            // the list.
            gps_origin[0] = myGPSLocation.latitude;
            gps_origin[1] = myGPSLocation.longitude;
            gps_origin[2] = 0.0;
            double[] gps_pose = new double[3];
            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = nearbyPlaceList.get(i);
            String placeName = googlePlace.get("place_name");
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));

            // One append to each list per place, with one tag increment below, keeps list index
            // equal to marker tag even across repeated and mixed Google and OSM calls.
            addressList.add(placeName);
            intentPlaceSearchType.add(searchType);
            intentPlaceName.add(placeName);
            intentPlaceAddress.add(googlePlace.get("address"));
            intentPlaceNotes.add(googlePlace.get("notes"));

            LatLng latLng = new LatLng( lat, lng);
            markerOptions.position(latLng);
            markerOptions.title(addressList.get(i));

            if (searchType.equals("Hospital"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                // Element 3 of latlontoXY's result is taken as the distance; the same value is
                // stored for the results screen below.
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
                {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }

                // The NearbyPlaces fields are rewritten on every pass with the running minimum, so
                // after the loop they hold the closest place in the list.
                nearbyPlaces.closestHospitalName = addressList.get(min_idx);
                nearbyPlaces.closestHospitalLatLng = new LatLng(min_lat,min_lon);
                nearbyPlaces.closestHospitalDistance = min_value;
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            }
            else if (searchType.equals("School"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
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
            else if (searchType.equals("Police"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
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
            else if (searchType.equals("Restaurant"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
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

            // The tag is the index into the intent lists; markers from other methods carry no tag,
            // which is how the listener tells them apart.
            final Marker marker = mMap.addMarker(markerOptions);
            marker.setTag(globalMarkerId);
            // A GoogleMap holds one marker click listener, so each call replaces the last; every
            // copy reads the same instance fields, so the latest one serves all markers.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker.getTag() == null) return false; // not a place marker
                    Intent placesInforIntent = new Intent(context, PaMMyLocationResults.class);
                    placesInforIntent.putExtra("Distance", intentPlaceDistance);
                    // The tag was stored as an Integer, so the round trip through toString gives
                    // back the same index.
                    placesInforIntent.putExtra("CurrentMarkerId", Integer.parseInt(marker.getTag().toString()));
                    placesInforIntent.putExtra("Name", intentPlaceName);
                    placesInforIntent.putExtra("MarkerIds", intentGlobalMarkerId);
                    placesInforIntent.putExtra("Type", intentPlaceSearchType);
                    placesInforIntent.putExtra("Address", intentPlaceAddress);
                    placesInforIntent.putExtra("Notes", intentPlaceNotes);
                    placesInforIntent.putExtra("LengthUnit", currentLengthUnit);
                    // Needed because the stored context may not be an Activity, and starting an
                    // activity from such a context requires a new task.
                    placesInforIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(placesInforIntent);
                    // Returning false lets the map also do its default click handling, such as
                    // showing the title and centring on the marker.
                    return false;
                }
            });
            // For a searchType outside the four categories, cur_distance keeps the previous
            // place's value (0.0 for the first), so the list still grows by one.
            intentPlaceDistance.add(cur_distance);
            globalMarkerId++;
            globalMarkers.add(marker);
            // The camera jumps to each place in turn and ends on the last one at zoom 15.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
        }
        return nearbyPlaces;
    }

    /**
     * Same flow as drawGooglePlaces but uses the OSM variant; since the counter and lists carry
     * on, tags from both sources share one index space.
     */
    public NearbyPlaces drawOSMPlaces(GoogleMap mMap,LatLng currentLatLng,NearbyPlaces nearbyPlaces, ArrayList<Marker> globalMarkers, Context newContext, String lengthUnit) {

        context = newContext;
        currentLengthUnit = lengthUnit;

        nearbyPlaces = showNearbyPlacesOSM(mMap, currentLatLng, nearbyPlaces.schoolJsonString, "School", nearbyPlaces, globalMarkers);
        nearbyPlaces = showNearbyPlacesOSM(mMap, currentLatLng, nearbyPlaces.hospitalJsonString, "Hospital", nearbyPlaces, globalMarkers);
        nearbyPlaces = showNearbyPlacesOSM(mMap, currentLatLng, nearbyPlaces.policeJsonString, "Police", nearbyPlaces, globalMarkers);
        nearbyPlaces = showNearbyPlacesOSM(mMap, currentLatLng, nearbyPlaces.restaurantJsonString, "Restaurant", nearbyPlaces, globalMarkers);

        return nearbyPlaces;
    }

    /**
     * Mirrors showNearbyPlacesGoogle step for step; only the order differs, with the distance
     * appended before the marker is added, which leaves every list the same length after each
     * pass.
     */
    public NearbyPlaces showNearbyPlacesOSM(GoogleMap mMap,LatLng myGPSLocation,List<HashMap<String, String>> nearbyPlaceList,String searchType,NearbyPlaces nearbyPlaces, ArrayList<Marker> globalMarkers)
    {
        List<String> addressList = new ArrayList<String>();
        GeometricCalculations gm = new GeometricCalculations();
        double[] gps_origin = new double[3];
        gps_origin[0] = myGPSLocation.latitude;
        gps_origin[1] = myGPSLocation.longitude;
        gps_origin[2] = 0.0;

        double min_value = 100000.0;
        double cur_distance = 0.0;
        int min_idx = 0;
        double min_lat = 0,min_lon = 0;

        for (int i = 0; i < nearbyPlaceList.size(); i++)
        {
            gps_origin[0] = myGPSLocation.latitude;
            gps_origin[1] = myGPSLocation.longitude;
            gps_origin[2] = 0.0;
            double[] gps_pose = new double[3];
            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = nearbyPlaceList.get(i);
            String placeName = googlePlace.get("place_name");
            addressList.add(placeName);
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));

            intentPlaceSearchType.add(searchType);
            intentPlaceName.add(placeName);
            intentPlaceAddress.add(googlePlace.get("address"));
            intentPlaceNotes.add(googlePlace.get("notes"));

            LatLng latLng = new LatLng( lat, lng);
            markerOptions.position(latLng);
            markerOptions.title(placeName);

            if (searchType.equals("Hospital"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
                {
                    min_idx = i;
                    min_value = cur_distance;
                    min_lat = lat;
                    min_lon = lng;
                }

                nearbyPlaces.closestHospitalName = addressList.get(min_idx);
                nearbyPlaces.closestHospitalLatLng = new LatLng(min_lat,min_lon);
                nearbyPlaces.closestHospitalDistance = min_value;
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
            }
            else if (searchType.equals("School"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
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
            else if (searchType.equals("Police"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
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
            else if (searchType.equals("Restaurant"))
            {
                gps_pose[0] = lat;
                gps_pose[1] = lng;
                gps_pose[2] = 0.0;
                cur_distance = gm.latlontoXY(gps_origin,gps_pose)[3];
                if (cur_distance < min_value)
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

            // Appended here, before the listener is set, so the distance list has caught up with
            // the tag before globalMarkerId is incremented.
            intentPlaceDistance.add(cur_distance);

            final Marker marker = mMap.addMarker(markerOptions);
            marker.setTag(globalMarkerId);
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (marker.getTag() == null) return false; // not a place marker
                    Intent placesInforIntent = new Intent(context, PaMMyLocationResults.class);
                    placesInforIntent.putExtra("Distance", intentPlaceDistance);
                    placesInforIntent.putExtra("CurrentMarkerId", Integer.parseInt(marker.getTag().toString()));
                    placesInforIntent.putExtra("Name", intentPlaceName);
                    placesInforIntent.putExtra("MarkerIds", intentGlobalMarkerId);
                    placesInforIntent.putExtra("Type", intentPlaceSearchType);
                    placesInforIntent.putExtra("Address", intentPlaceAddress);
                    placesInforIntent.putExtra("Notes", intentPlaceNotes);
                    placesInforIntent.putExtra("LengthUnit", currentLengthUnit);
                    placesInforIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(placesInforIntent);
                    return false;
                }
            });
            globalMarkerId++;
            globalMarkers.add(marker);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

        }
        return nearbyPlaces;
    }

    /**
     * Marks only the first search result with an azure marker, zooms to 10 and records its
     * position as searchedLocation; an empty list leaves nearbyPlaces unchanged.
     */
    public NearbyPlaces showSearchPlaceOSM(GoogleMap mMap,NearbyPlaces nearbyPlaces )
    {
        List<HashMap<String, String>> nearbyPlaceList = nearbyPlaces.searchedJsonString;

        if (!nearbyPlaceList.isEmpty() && nearbyPlaceList.size() !=0)
        {
            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = nearbyPlaceList.get(0);
            String placeName = googlePlace.get("place_name");
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));

            LatLng latLng = new LatLng( lat, lng);
            markerOptions.position(latLng);
            markerOptions.title(placeName);

            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

            mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(10));
            nearbyPlaces.searchedLocation = latLng;
            return nearbyPlaces;


        }
        return nearbyPlaces;
    }

    /**
     * Marks every search result; the camera and searchedLocation end on the last one, and an empty
     * list changes nothing.
     */
    public NearbyPlaces showSearchPlaceGoogle(GoogleMap mMap,NearbyPlaces nearbyPlaces )
    {
        List<HashMap<String, String>> nearbyPlaceList = nearbyPlaces.searchedJsonString;

        for (int i = 0; i < nearbyPlaceList.size(); i++)
        {
            MarkerOptions markerOptions = new MarkerOptions();
            HashMap<String, String> googlePlace = nearbyPlaceList.get(i);
            String placeName = googlePlace.get("place_name");
            double lat = Double.parseDouble(googlePlace.get("lat"));
            double lng = Double.parseDouble(googlePlace.get("lng"));

            LatLng latLng = new LatLng( lat, lng);
            markerOptions.position(latLng);
            markerOptions.title(placeName);

            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

            mMap.addMarker(markerOptions);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
            mMap.animateCamera(CameraUpdateFactory.zoomTo(10));
            nearbyPlaces.searchedLocation = latLng;

        }

        return nearbyPlaces;
    }

    /**
     * Converts a length in meters to the preferred unit; "m" or any unrecognised unit returns the
     * value unchanged. Non-default units pass through float, which keeps about seven significant
     * digits.
     */
    private double convertDistance(double perimeter, String userPreferredLengthUnit)
    {
        UnitsConverter unitConverter = new UnitsConverter();

        if (userPreferredLengthUnit.compareTo("km") == 0) {
            perimeter = unitConverter.meterToKm((float)perimeter);
        } else if (userPreferredLengthUnit.compareTo("cm") == 0) {
            perimeter = unitConverter.meterToCm((float)perimeter);
        } else if (userPreferredLengthUnit.compareTo("ft") == 0) {
            perimeter = unitConverter.meterToFt((float)perimeter);
        } else if (userPreferredLengthUnit.compareTo("mi") == 0) {
            perimeter = unitConverter.meterToMile((float)perimeter);
        }
        return perimeter;
    }
}
