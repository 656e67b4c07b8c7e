/*
 * Plain data holder for one local item: public fields with default values and no methods, so
 * callers read and set the fields directly.
 */
package com.example.dnovichman.test5;

import android.location.Address;

import java.util.ArrayList;
import java.util.List;

public class LocalDataType {

    /**
     * type starts at -1 rather than 0.
     */
    public int type = -1;
    public String objectType = "";
    public String kmlType = "";
    public String name = "";
    public String reason = "";
    /**
     * latitude, longitude and altitude are separate lists that start empty; nothing here keeps
     * their sizes equal.
     */
    public List<Double> latitude = new ArrayList<Double>();
    public List<Double> longitude = new ArrayList<Double>();
    public List<Double> altitude = new ArrayList<Double>();
    public List<Address> addressActual = new ArrayList<Address>();
    public String combinedStringAddress = "";
    public double value = 0;
    public String owner = "";
    public String createdBy = "";
    public String createdOn = "";
    public String approvedBy = "";
    public String approvedOn = "";
    public String lastModified = "";
    public String lastModifiedBy = "";
    public boolean approved = false;
    public String createdAtString = "";
    /**
     * New objects get a building height of 10 and makePublic set to true.
     */
    public float buildingHeight = 10;
    public boolean makePublic = true;
    public ArrayList<Double> createdAt =new ArrayList<Double>();
    public String address_1 = "";
    public String address_2 = "";
    public String address_3 = "";
    public String address_4 = "";


}
