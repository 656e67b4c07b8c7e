/*
 * Plain data holder for one country's districts: names, centres and boundaries, kept both as
 * longitude-first text and as parsed LatLng lists, filled field by field by
 * DistrictStructure.initialiseWithSL.
 */
package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

class DistrictStructureDefinition {

    public String countryName="Sierra Leone";
    public ArrayList<String> districtNames = new ArrayList<String>();
    public ArrayList<String> districtCentresLatLonString = new ArrayList<String>();
    public ArrayList<String> districtGeometryLatLonString = new ArrayList<String>();
    public ArrayList<LatLng> districtCentresLatLonVector = new ArrayList<LatLng>();
    ArrayList<ArrayList<LatLng>> districtGeometryLatLonVector = new ArrayList<ArrayList<LatLng>>();

    DistrictStructureDefinition(){

    }
}
