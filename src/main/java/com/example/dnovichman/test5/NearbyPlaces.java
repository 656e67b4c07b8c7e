/*
 * Public-field holder with no methods. For each of four categories it keeps a name, a LatLng and a
 * distance, along with lists of string maps per category and a searched location and query, all
 * set and read by other classes.
 */
package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;

public class NearbyPlaces
{
    public String testString="";

    public String closestHospitalName="";
    public String closestRestaurantName="";
    public String closestPoliceStationName="";
    public String closestSchoolName="";

    public LatLng closestHospitalLatLng = new LatLng(0,0);
    public LatLng closestSchoolLatLng = new LatLng(0,0);
    public LatLng closestRestaurantLatLng = new LatLng(0,0);
    public LatLng closestPoliceStationLatLng = new LatLng(0,0);

    /**
     * Distances start at positive infinity, which MyLocation shows as a blank field. Names start
     * empty and coordinates start at 0,0.
     */
    public double closestHospitalDistance = Double.POSITIVE_INFINITY;
    public double closestRestaurantDistance = Double.POSITIVE_INFINITY;
    public double closestPoliceStationDistance = Double.POSITIVE_INFINITY;
    public double closestSchoolDistance = Double.POSITIVE_INFINITY;

    public List<HashMap<String,String>> searchedJsonString;
    public List<HashMap<String, String>> hospitalJsonString = null;
    public List<HashMap<String, String>> schoolJsonString = null;
    public List<HashMap<String, String>> restaurantJsonString = null;
    public List<HashMap<String, String>> policeJsonString = null;
    public LatLng searchedLocation=null;
    public String placeSearchQuery="";

}
