package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * This class responsible for keeping different map related objects as states
 */
public class MapObjects {

    // Polyline that will be used only in the edit mode
    public Polyline polyline = null;

    // Starting and end markers holders from Edit mode
    public Marker startMarker = null;
    /**
     * Keeping each end marker's reference lets it be removed or moved when the line changes.
     */
    public Marker endMarker = null;
    public Marker loadedMarker = null;

    // Loaded static data
    public Polyline polylineLoaded = null;
    /**
     * These are kept apart from the edit-mode objects so that loaded data and the current edit can
     * be shown together.
     */
    public Marker startMarkerLoaded = null;
    public Marker endMarkerLoaded = null;

    // A list that holds all the point markers in the Edit mode
    public List<Marker> measurementMarkers = new ArrayList<Marker>();

}
