/*
 * Projects latitude/longitude points in degrees onto a local plane in meters around an origin
 * point, then measures shapes in that plane. latlontoXY is the shared projection: calculateArea,
 * calculatePerimeter and polygonXYfromLatLon call it point by point. inPolygon projects both a
 * point list and a district boundary about the district centre, then tests each point with pnpoly.
 * latlontoXY converts its first argument to radians in place, so each caller refills that array
 * before every call. The convert methods turn meter results into the user's preferred unit through
 * UnitsConverter.
 */
package com.example.dnovichman.test5;

import java.util.ArrayList;

public class GeometricCalculations {

    /**
     * Factor pi/180 that turns degrees into radians.
     */
    private final double M_DEG_TO_RAD = 0.017453292519943295769236907684886;

    /**
     * Earth radius that scales angular distances to meters.
     */
    private final double CONSTANTS_RADIUS_OF_EARTH = 6371000;         ///< meters (m)

    UnitsConverter unitsConverter;
    public GeometricCalculations(){
        unitsConverter = new UnitsConverter();
    }

    /**
     * Computes the area in square meters with the shoelace formula and closes the ring back to the
     * first point; fewer than three points give 0. Example: projected points (0,0), (10,0) and
     * (0,10) give terms 0, -100 and 0, so |-100|/2 = 50.
     */
    public double calculateArea(ArrayList<Double> lat, ArrayList<Double> lon){
        double area = 0.0;
        if (lat.size()<3) return area;
        double[] prevCoordinates = new double[4];
        double[] home_pos = new double[3];
        double[] pose = new double[3];
        home_pos[0] = lat.get(0);
        home_pos[1] = lon.get(0);
        home_pos[2] = 0.0;
        // Starting from (0,0) makes the first loop term zero, so the loop adds only the edges
        // between consecutive points.
        prevCoordinates[0] = 0.0;
        prevCoordinates[1] = 0.0;
        prevCoordinates[2] = 0.0;
        prevCoordinates[3] = 0.0;
        double[] coordinates;
        for (int i=0;i<lat.size();i++){
            pose[0] = lat.get(i);
            pose[1] = lon.get(i);
            pose[2] = 0.0;
            coordinates = latlontoXY(pose, home_pos);
            area += prevCoordinates[1] * coordinates[0] - coordinates[1] * prevCoordinates[0];
            prevCoordinates = coordinates;
            prevCoordinates[0] = coordinates[0];
            prevCoordinates[1] = coordinates[1];
            prevCoordinates[2] = coordinates[2];
            prevCoordinates[3] = coordinates[3];
        }
        // Closing edge from the last point back to the first.
        pose[0] = lat.get(0);
        pose[1] = lon.get(0);
        pose[2] = 0.0;
        coordinates = latlontoXY(pose, home_pos);
        area += prevCoordinates[1] * coordinates[0] - coordinates[1] * prevCoordinates[0];
        area = Math.abs(area)/2;
        return area;
    }

    /**
     * Azimuthal equidistant projection of gps_pose about gps_origin. The output holds the x and y
     * offsets in meters, the difference of the third entries, and the straight length of that
     * offset. Example: origin (0,0) and pose (0,1) give sigma ≈ 0.017453 rad, x = 0, y ≈ -111195 m
     * and output[3] ≈ 111195 m.
     */
    public double[] latlontoXY(double[] gps_origin, double[] gps_pose) {
        double[] output = new double[4];
        double k;
        double gps_posx = gps_pose[0];
        double gps_posy = gps_pose[1];
        double DBL_EPSILON = 1.11e-9;
        gps_posx *= M_DEG_TO_RAD;
        gps_posy *= M_DEG_TO_RAD;
        gps_origin[0] *= M_DEG_TO_RAD;
        gps_origin[1] *= M_DEG_TO_RAD;
        // sigma = arccos(sin(x1)*sin(x2)+cos(x1)*cos(x2)*cos(y1-y2))
        double sigma = Math.acos(Math.sin(gps_origin[0]) * Math.sin(gps_posx) + Math.cos(gps_origin[0]) * Math.cos(gps_posx) * Math.cos(gps_posy - gps_origin[1]));
        // k=(sigma)/(sin sigma)           # for sigma == 0:   k := 1.0
        k = sigma/Math.sin(sigma);
        // At sigma 0, sigma/sin(sigma) is 0/0 = NaN, and its limit is 1, so any sigma within this
        // tolerance uses k = 1.
        if (Math.abs(sigma)<DBL_EPSILON)
        {
            k=1.0;
        }
        // x = k (cos(x1) sin(x2) - sin(x1) cos(x2) cos(y1-y2))*radius_earth
        // y = k (cos(x1)*sin(y1-y2))*radius_earth
        output[0] = k *(Math.cos(gps_origin[0]) * Math.sin(gps_posx) - Math.sin(gps_origin[0]) * Math.cos(gps_posx) * Math.cos(gps_posy - gps_origin[1]))*CONSTANTS_RADIUS_OF_EARTH;
        // Rounding can push the acos argument just above 1, which makes sigma and k NaN; the
        // offset then becomes 0 instead of NaN.
        if (Double.isNaN(output[0])) {
            output[0] = 0.0;
        }
        output[1] = -k * Math.cos(gps_origin[0]) * Math.sin(gps_posy - gps_origin[1]) * CONSTANTS_RADIUS_OF_EARTH;
        if (Double.isNaN(output[1])) {
            output[1] = 0.0;
        }
        // The third entries are not converted to radians, so this is a plain difference in the
        // caller's own units.
        output[2] = gps_pose[2] - gps_origin[2];
        output[3] = Math.sqrt(output[0]*output[0] + output[1]*output[1] + output[2]*output[2]);
        return output;
    }

    /**
     * Sums the straight lengths, in meters, of the legs between consecutive points, each leg
     * projected about its own start point. There is no leg from the last point back to the first.
     * One point gives 0, and an empty list throws at get(0).
     */
    public double calculatePerimeter(ArrayList<Double> lat, ArrayList<Double> lon){
        double[] home_pos = new double[3];
        double[] pose = new double[3];

        double perimeter = 0.0;
        double[] coordinates;
        home_pos[0] = lat.get(0);
        home_pos[1] = lon.get(0);
        home_pos[2] = 0.0;
        for (int i=1;i<lat.size();i++){
            home_pos[0] = lat.get(i-1);
            home_pos[1] = lon.get(i-1);
            home_pos[2] = 0.0;
            pose[0] = lat.get(i);
            pose[1] = lon.get(i);
            pose[2] = 0.0;
            coordinates = latlontoXY(pose, home_pos);
            perimeter += coordinates[3];
        }
        return perimeter;

    }

    /**
     * Range of the altitudes, e.g. [5, 12, 3] gives 12 - 3 = 9; an empty list throws at get(0).
     */
    public double calculateElevationDiff(ArrayList<Double> alt){
        double min_alt  = alt.get(0);
        double max_alt  = alt.get(0);
        for (int i=0;i<alt.size();i++){
            min_alt = Math.min(alt.get(i),min_alt);
            max_alt = Math.max(alt.get(i),max_alt);
        }
        return max_alt-min_alt;
    }

    /**
     * True only when every given point lies inside the named district's boundary; it stops at the
     * first point outside, and an empty list gives true.
     */
    public boolean inPolygon(ArrayList<Double> lats, ArrayList<Double> lons,DistrictStructureDefinition districtStructureDefinition, String distName){
        DistrictDefinitions d = new DistrictDefinitions(distName);
        DistrictProperties dist = d.getDistrictGeometryOnline(districtStructureDefinition , distName);
        ArrayList<Double> arrHome = new ArrayList<Double>();
        arrHome.add(dist.centre.latitude);
        arrHome.add(dist.centre.longitude);
        ArrayList<ArrayList<Double>> object_polygon_xy;

        ArrayList<Double> lats2 = new ArrayList<Double>();
        ArrayList<Double> lons2 = new ArrayList<Double>();
        lats2.addAll(lats);
        lons2.addAll(lons);

        object_polygon_xy = polygonXYfromLatLon(arrHome, lats2,lons2);
        ArrayList<Double> distLats = new ArrayList<Double>();
        ArrayList<Double> distLons = new ArrayList<Double>();
        for (int i=0;i<dist.arrayLatLon.size();i++) {
            distLats.add(dist.arrayLatLon.get(i).latitude);
            distLons.add( dist.arrayLatLon.get(i).longitude);
        }
        ArrayList<ArrayList<Double>> district_polygon_xy = polygonXYfromLatLon(arrHome,distLats,distLons);
        for (int i=0;i<object_polygon_xy.size();i++){
            ArrayList<Double> testPoint = object_polygon_xy.get(i);
            boolean c = pnpoly(district_polygon_xy,testPoint);
            if (!c)return false;

        }
        return true;
    }

    /**
     * Even-odd ray test: for each edge (j, i) that crosses the horizontal line through the point,
     * the inside flag flips when the point lies left of that crossing. The straddle check keeps
     * the two y values different, so the divisor is never zero. Example: in the square
     * (0,0),(10,0),(10,10),(0,10), the point (5,5) is left only of the crossing at x = 10, so one
     * flip gives inside.
     */
    private boolean pnpoly(ArrayList<ArrayList<Double>> polygon, ArrayList<Double> testPoint){
        double testx,testy;
        int nvert;
        ArrayList<Double> vertx = new ArrayList<Double>();
        ArrayList<Double> verty = new ArrayList<Double>();
        testx = testPoint.get(0);
        testy = testPoint.get(1);
        nvert = polygon.size();
        for (int i=0;i<polygon.size();i++){
            ArrayList<Double> currentP = polygon.get(i);
            vertx.add(currentP.get(0));
            verty.add(currentP.get(1));
        }
        boolean c=false;
        for (int i = 0, j = nvert-1; i < nvert; j = i++) {
            if ( ((verty.get(i)>testy) != (verty.get(j)>testy)) ) {
                if (testx < (vertx.get(j)-vertx.get(i)) * (testy-verty.get(i)) / (verty.get(j)-verty.get(i)) + vertx.get(i) ) {
                    c = !c;
                }
            }
        }

        return c;

    }

    /**
     * Returns [x, y] pairs in meters, in input order; origin is refilled each pass because
     * latlontoXY rewrites it in radians.
     */
    ArrayList<ArrayList<Double>> polygonXYfromLatLon( ArrayList<Double> home_location, ArrayList<Double> lats, ArrayList<Double> lons)
    {
        double[] origin = new double[3];
        double[] gps_pose = new double[3];

        ArrayList<ArrayList<Double>> outList = new ArrayList<ArrayList<Double>>();
        for (int i=0;i<lats.size();i++){
            gps_pose[0] = lats.get(i);
            gps_pose[1] = lons.get(i);
            gps_pose[2] = 0.0;
            origin[0] = home_location.get(0);
            origin[1] = home_location.get(1);

            double[] coordinates = latlontoXY(origin,gps_pose);

            ArrayList<Double> curr_x = new ArrayList<Double>();
            curr_x.add(coordinates[0]);
            curr_x.add(coordinates[1]);
            outList.add(curr_x);
        }
        return outList;
    }

    /**
     * Converts square meters to the unit named by userPreferredLengthUnit; any other value returns
     * the input unchanged. The value is narrowed to float first.
     */
    public double convertAreas(double total, UserCredentials userCredentials){
        if (userCredentials.userPreferredLengthUnit.compareTo("km")==0){
            total = unitsConverter.meterToKmSq((float) total);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("cm")==0){
            total = unitsConverter.meterToCmSq((float) total);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("ft")==0){
            total = unitsConverter.meterToFtSq((float) total);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("mi")==0){
            total = unitsConverter.meterToMileSq((float) total);
        }
        return total;
    }

    /**
     * Uses the same unit choice as convertAreas, for lengths in meters.
     */
    public double convertDistance(double perimeter, UserCredentials userCredentials){
        if (userCredentials.userPreferredLengthUnit.compareTo("km")==0){
            perimeter = unitsConverter.meterToKm((float) perimeter);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("cm")==0){
            perimeter = unitsConverter.meterToCm((float) perimeter);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("ft")==0){
            perimeter = unitsConverter.meterToFt((float) perimeter);
        }
        else if (userCredentials.userPreferredLengthUnit.compareTo("mi")==0){
            perimeter = unitsConverter.meterToMile((float) perimeter);
        }
        return perimeter;
    }
}
