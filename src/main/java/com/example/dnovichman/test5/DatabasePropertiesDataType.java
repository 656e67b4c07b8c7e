/*
 * Holds the rows read from a land table as parallel lists: each list has one entry per row at the
 * same index, and numberOfObjects holds the row count. DatabaseThread fills it. propertyAddress
 * joins the four address parts with commas. featureApproved and featureMakePublic come from
 * integer columns tested for being above zero. arrayLatLon and arrayAlt hold each row's parsed
 * coordinate points and altitudes.
 */
package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DatabasePropertiesDataType {

    public ArrayList<ArrayList<LatLng>> arrayLatLon=new ArrayList<ArrayList<LatLng>>();
    public ArrayList<ArrayList<Double>> arrayAlt = new ArrayList<ArrayList<Double>>();
    public ArrayList<String> propertyName = new ArrayList<String>();
    public ArrayList<String> featureType = new ArrayList<String>();
    public ArrayList<String> featureAddress1 = new ArrayList<String>();
    public ArrayList<String> featureAddress2 = new ArrayList<String>();
    public ArrayList<String> featureAddress3 = new ArrayList<String>();
    public ArrayList<String> featureAddress4 = new ArrayList<String>();
    public ArrayList<String> propertyAddress = new ArrayList<String>();
    public ArrayList<String> propertyOwner = new ArrayList<String>();
    public ArrayList<String> propertyCreatedOn = new ArrayList<String>();
    public ArrayList<String> propertyCreatedBy = new ArrayList<String>();
    public ArrayList<String> propertyLastModified = new ArrayList<String>();
    public ArrayList<String> propertyLastModifiedBy = new ArrayList<String>();
    public ArrayList<String> propertyApprovedOn = new ArrayList<String>();
    public ArrayList<String> propertyApprovedBy = new ArrayList<String>();
    public ArrayList<String> featureReason = new ArrayList<String>();
    public ArrayList<Double> featureArea = new ArrayList<Double>();
    public ArrayList<Double> featurePerimeter = new ArrayList<Double>();
    public ArrayList<Integer> propertyValue = new ArrayList<Integer>();
    public ArrayList<Boolean> featureApproved  = new ArrayList<Boolean>();
    public ArrayList<String> featureCreatedAt = new ArrayList<String>();
    public ArrayList<Float> featureBuildingHeight  = new ArrayList<Float>();
    public ArrayList<Boolean> featureMakePublic  = new ArrayList<Boolean>();

    /**
     * Set by DatabaseThread only after the read loop finishes. If reading fails partway, it stays
     * 0 even though some lists may already hold entries.
     */
    public int numberOfObjects=0;

    public DatabasePropertiesDataType()
    {
    }
}
