/*
 * Result holder for a driving route; distance and time start at positive infinity, so any finite
 * route value is smaller than an unset one.
 */
package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;

public class DrivingDirectionSummary {
    public double totalDistance = Double.POSITIVE_INFINITY;
    public double totalTime = Double.POSITIVE_INFINITY;
    public String outputString="";
    public ArrayList<Polyline> polylineArrayList = new ArrayList<Polyline>();

    public DrivingDirectionSummary() {

    }
}
