/*
 * Holds a batch of map features as parallel lists: index i in every list describes the same
 * feature, and numberOfObjects holds the count. arrayLatLon keeps one list of points per feature
 * and arrayAlt keeps the matching altitudes. The class does not keep the lists the same length
 * itself, so whoever fills it must add one entry to every list for each feature.
 */
package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DatabaseDataType {

    /**
     * The outer index is the feature and the inner index is the vertex, so
     * arrayLatLon.get(i).get(j) is vertex j of feature i.
     */
    public ArrayList<ArrayList<LatLng>> arrayLatLon=new ArrayList<ArrayList<LatLng>>();
    public ArrayList<ArrayList<Double>> arrayAlt = new ArrayList<ArrayList<Double>>();

    public ArrayList<String> featureName = new ArrayList<String>();
    public ArrayList<String> featureReason = new ArrayList<String>();
    public ArrayList<String> featureAddress = new ArrayList<String>();
    public ArrayList<Double> featureArea = new ArrayList<Double>();
    public ArrayList<Double> featurePerimeter = new ArrayList<Double>();
    public ArrayList<String> featureApprovedBy = new ArrayList<String>();
    public ArrayList<String> featureApprovedOn = new ArrayList<String>();
    public ArrayList<String> featureLastModifiedOn = new ArrayList<String>();
    public ArrayList<String> featureLastModifiedBy  = new ArrayList<String>();
    public ArrayList<String> featureCreatedOn = new ArrayList<String>();
    public ArrayList<String> featureCreatedBy = new ArrayList<String>();
    public ArrayList<String> featureManagedBy = new ArrayList<String>();
    public ArrayList<String> featureOwnedBy = new ArrayList<String>();
    public ArrayList<Integer> featureValue = new ArrayList<Integer>();
    public ArrayList<String> featureAddress1 = new ArrayList<String>();
    public ArrayList<String> featureAddress2 = new ArrayList<String>();
    public ArrayList<String> featureAddress3 = new ArrayList<String>();
    public ArrayList<String> featureAddress4 = new ArrayList<String>();
    public ArrayList<String> featureType  = new ArrayList<String>();
    public ArrayList<Boolean> featureApproved  = new ArrayList<Boolean>();
    public ArrayList<Float> featureBuildingHeight  = new ArrayList<Float>();
    public ArrayList<Boolean> featureMakePublic  = new ArrayList<Boolean>();
    public ArrayList<String> featureCreatedAt = new ArrayList<>();

    /**
     * Kept separately from the lists rather than derived from them. DatabaseThread sets it to 0 on
     * the instance it returns as restricted data.
     */
    public int numberOfObjects=0;

}
