package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

//////////////////////////////////////////////////////////////////////
//
// RETURNS AN INSTANCE OF A POLYGON OF ONE OF THE EXISTING DISTRICT
//
//////////////////////////////////////////////////////////////////////

public class DistrictDefinitions {

    String districtName = "";

    public DistrictDefinitions(String districtName) {
        this.districtName = districtName;
    }

    /**
     * district_name must match an entry of ds.districtNames exactly; the centre and geometry lists
     * are indexed by the same position.
     */
    public DistrictProperties getDistrictGeometryOnline(DistrictStructureDefinition ds, String district_name) {

        DistrictProperties d = new DistrictProperties();

        int num = ds.districtNames.indexOf(district_name);

        // unknown district: return the default properties
        if (num < 0) {
            // For an unknown name the result keeps a centre of 0,0 and an empty point list.
            return d;
        }

        // get centre and polygon of district
        d.centre = ds.districtCentresLatLonVector.get(num);
        ArrayList<LatLng> gp = ds.districtGeometryLatLonVector.get(num);

        // add coordinates of the district polygon
        for (int j = 0; j < gp.size(); j++) {

            LatLng lla = gp.get(j);
            d.arrayLatLon.add(lla);
        }
        return d;
    }

    /**
     * Input is space-separated "lon,lat,alt" triples; for example "30.1,-1.9,0" becomes
     * LatLng(-1.9, 30.1).
     */
    private ArrayList<LatLng> getLatLonfromString(String coordsString) {

        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        String[] points = coordsString.split(" ");

        for(int i = 0; i < points.length; i++) {
            // lon lat alt
            String[] fields = points[i].split(",");
            // Element 1 is latitude and element 0 longitude, the reverse of LatLng's argument
            // order; altitude is dropped.
            LatLng ll = new LatLng(Double.parseDouble(fields[1]), Double.parseDouble(fields[0]));
            latLngs.add(ll);
        }
        return latLngs;
    }
}
