/*
 * Holds a district's centre and polygon outline, filled by getDistrictGeometryOnline; an unknown
 * district keeps the 0,0 centre and an empty list.
 */
package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////
//
// District Properties
//
///////////////////////////////////////////////////////////////////

class DistrictProperties {
    public LatLng centre = new LatLng(0.0, 0.0);
    public ArrayList<LatLng> arrayLatLon = new ArrayList<>();
}
