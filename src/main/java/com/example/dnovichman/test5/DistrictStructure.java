package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DistrictStructure {

    public DistrictStructure(){}

    /**
     * Builds the fixed Sierra Leone district table. The three lists are filled in lockstep, so
     * index i in names, centres and geometry always refers to the same district. Adding or
     * reordering a district means editing all three together.
     */
    public DistrictStructureDefinition initialiseWithSL(){
        ArrayList<String> districtNames = new ArrayList<String>();
        ArrayList<String> districtCentresLatLon = new ArrayList<String>();
        ArrayList<String> districtGeometryLatLon = new ArrayList<String>();

        // The order of these names defines the district index used by every other list in the
        // returned definition.
        districtNames.add("Western Urban");
        districtNames.add("Western Rural");
        districtNames.add("Tonkolili");
        districtNames.add("Koinadugu");
        districtNames.add("Bombali");
        districtNames.add("Port Loko");
        districtNames.add("Kambia");
        districtNames.add("Kono");
        districtNames.add("Kenema");
        districtNames.add("Kailahun");
        districtNames.add("Bo");
        districtNames.add("Bonthe");
        districtNames.add("Moyamba");
        districtNames.add("Pujehun");

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-13.27248442396621,8.477887972423163");
        // A ring of space-separated "longitude,latitude,altitude" points whose first point is
        // repeated at the end to close it. This entry also repeats the closing point a second
        // time, which only adds a duplicate vertex when parsed.
        String coordsString=("-13.28941911054082,8.436997460060725,0 -13.18778141749994,8.446024508592457,0 -13.15591661517911,8.462405561763294,0 -13.21242279006521,8.504934926927394,0 -13.28599694860406,8.501616376716248,0 -13.30394174117097,8.498606963937936,0 -13.28941911054082,8.436997460060725,0 -13.28941911054082,8.436997460060725,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-13.069573,8.338977");
        // Same "longitude,latitude,altitude" ring format. Longitude comes first, so about -13.3 is
        // the x value and about 8.4 is the y value.
        coordsString = "-13.29868725155342,8.439369222564931,0 -13.28159772389512,8.445511987052832,0 -13.2567209402014,8.439733685834728,0 -13.23060326209839,8.447185965176585,0 -13.22183471464514,8.464348210674673,0 -13.20992389863396,8.46704063749257,0 -13.18881077437945,8.446788996552687,0 -13.158927318152,8.461272920421473,0 -13.05015622566398,8.376102608981141,0 -12.92897174837636,8.352255980400223,0 -12.90130228373338,8.276260814686193,0 -12.99885671418757,8.236944358847282,0 -13.21759302937926,8.06072035391988,0 -13.30506228716214,8.088177181723701,0 -13.20256175309151,8.203468255924763,0 -13.30716502009608,8.430925513492243,0 -13.29868725155342,8.439369222564931,0";
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-11.943000,8.722535");
        coordsString=("-12.703816,8.426488000000001,0 -12.641792,8.49442,0 -12.612413,8.528377000000001,0 -12.328187,8.615785000000001,0 -12.416474,8.717518,0 -12.303091,8.759556,0 -12.172987,8.706255000000001,0 -11.855362,9.137734999999999,0 -11.860228,9.168478,0 -11.756815,9.276892,0 -11.702758,9.262302,0 -11.685066,9.118243,0 -11.499655,9.186107,0 -11.424271,9.163389,0 -11.38829,8.568151,0 -12.146903,8.315374,0 -12.589362,8.33939,0 -12.703816,8.426488000000001,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-11.552512,9.585357");
        coordsString=("-11.192876,10.007261,0 -10.573241,9.047863,0 -11.390566,8.659744,0 -12.139679,9.595651,0 -11.911346,9.71763,0 -11.894537,10.013401,0 -11.192876,10.007261,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-12.043958,8.888267");
        coordsString=("-11.9094,9.940329999999999,0 -11.896459,9.701998,0 -12.140229,9.604539000000001,0 -12.02075,9.483768,0 -11.939564,9.498592,0 -11.798365,9.219030999999999,0 -11.851641,9.135192999999999,0 -11.802158,9.102539999999999,0 -12.061135,8.740648,0 -12.214949,8.696059999999999,0 -12.359052,8.747731,0 -12.364505,8.88818,0 -12.584185,9.023104,0 -12.455074,9.241484,0 -12.540281,9.284893,0 -12.48118,9.344592,0 -12.411152,9.303402999999999,0 -12.40016,9.399986,0 -12.596748,9.603301999999999,0 -12.591291,9.665686000000001,0 -12.506104,9.862441,0 -12.226627,9.937103,0 -12.119297,9.874615,0 -11.9094,9.940329999999999,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-12.785380,8.768528");
        coordsString=("-12.488236,9.265222,0 -12.459367,9.226336999999999,0 -12.589387,9.057325000000001,0 -12.339795,8.841177999999999,0 -12.308942,8.606947999999999,0 -12.824431,8.391813000000001,0 -12.93415,8.263949999999999,0 -12.912211,8.298211,0 -12.927202,8.349626000000001,0 -12.983757,8.382776,0 -13.069175,8.37937,0 -13.140746,8.455883999999999,0 -13.147679,8.517545999999999,0 -13.280653,8.852115,0 -12.916577,8.843978,0 -12.849438,8.94007,0 -12.812497,8.876068999999999,0 -12.657524,9.232061,0 -12.488236,9.265222,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-12.9264933,9.1184633");
        coordsString=("-12.617077,9.604138,0 -12.653410,9.533744,0 -12.687878,9.429398,0 -12.932449,9.288560,0 -13.079317,9.051359,0 -13.304434,9.040332,0 -13.087715,8.845434,0 -12.889347,8.864805,0 -12.851786,8.943841,0 -12.814245,8.880918,0 -12.645776,9.208316,0 -12.373597,9.354059,0 -12.402517,9.416110,0 -12.500515,9.500792,0 -12.507795,9.599142,0 -12.617077,9.604138,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-10.97259,8.644861");
        coordsString=("-11.138143,9.042441,0 -11.050082,9.070978,0 -10.951022,9.060076,0 -10.878242,8.94722,0 -10.727175,8.922451000000001,0 -10.699504,9.008004,0 -10.646119,9.033844999999999,0 -10.594132,9.005295,0 -10.579242,8.800447999999999,0 -10.481167,8.642503,0 -10.60769,8.550556,0 -10.659927,8.43186,0 -11.21782,8.346239000000001,0 -11.408029,8.572381,0 -11.28802,8.903321,0 -11.178575,8.930759,0 -11.138143,9.042441,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-11.191001,7.875867");
        coordsString=("-10.818151,7.579,0 -11.12637,7.360266999999999,0 -11.374755,7.45618,0 -11.372475,7.625835,0 -11.440654,7.640665,0 -11.516885,7.589073999999999,0 -11.525121,7.525121,0 -11.426861,7.728824000000001,0 -11.517257,7.909678,0 -11.364373,7.970313,0 -11.371349,8.176202,0 -11.57381,8.369566000000001,0 -11.630201,8.553262999999999,0 -11.401328,8.561308,0 -11.214196,8.349812,0 -11.006123,8.40798,0 -10.978541,8.26163,0 -10.931111,8.290157000000001,0 -10.894175,8.236376999999999,0 -11.084866,7.875293000000001,0 -10.818151,7.579,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-10.573890,8.276984");
        coordsString=("-10.603167,7.773504,0 -10.695183,7.740946000000001,0 -10.81876,7.573654,0 -10.896974,7.660786,0 -10.9354,7.640381,0 -10.97657,7.678482,0 -10.955984,7.739704,0 -11.108369,7.886568,0 -10.912008,8.219758000000001,0 -11.004068,8.24968,0 -11.016465,8.415641000000001,0 -10.645182,8.430546,0 -10.6824,8.352999000000001,0 -10.536653,8.324346,0 -10.380738,8.518902000000001,0 -10.271935,8.4984,0 -10.300205,8.192128,0 -10.358103,8.140496000000001,0 -10.510784,8.132507,0 -10.574117,8.038716000000001,0 -10.602978,8.034663,0 -10.603167,7.773504,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-11.746874,7.9547275");
        coordsString=("-11.621352,8.533656000000001,0 -11.570737,8.355285,0 -11.36463,8.168632000000001,0 -11.348497,7.954953,0 -11.477872,7.902107000000001,0 -11.490676,7.863192,0 -11.423693,7.792146,0 -11.435289,7.750965,0 -11.519669,7.731644,0 -11.682572,7.603665999999999,0 -11.744906,7.627761,0 -11.764518,7.679274000000001,0 -11.916902,7.519045,0 -12.210249,7.908122,0 -12.113199,8.001383000000001,0 -11.933523,8.024255,0 -11.860141,8.005354000000001,0 -11.8734,8.048278,0 -11.948588,8.115131999999999,0 -11.937598,8.147732,0 -11.830661,8.186040999999999,0 -11.917438,8.351687999999999,0 -11.742258,8.512826,0 -11.6422,8.51051,0 -11.621352,8.533656000000001,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-12.503995,7.525574");
        coordsString=("-11.957564,7.186178000000001,0 -11.881806,7.211885,0 -11.839004,7.285401,0 -11.904937,7.412342,0 -11.92394,7.563666,0 -12.028545,7.600627,0 -12.109453,7.76697,0 -12.359804,7.82847,0 -12.468381,7.769945000000001,0 -12.549586,7.68144,0 -13.137721,7.706025,0 -12.982377,7.557594000000001,0 -12.566597,7.387221,0 -11.957564,7.186178000000001,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-12.433054,8.159938");
        coordsString=("-12.971681,8.269640000000001,0 -12.826027,8.398928,0 -12.688532,8.411178,0 -12.066659,8.375489,0 -11.881996,8.356227000000001,0 -11.834228,8.1831,0 -11.877388,8.007649000000001,0 -12.141736,7.990433999999999,0 -12.20236,7.896646,0 -12.137892,7.756376,0 -12.198428,7.69252,0 -12.297352,7.696768,0 -12.346729,7.80977,0 -12.578836,7.78073,0 -12.709221,7.697101,0 -12.967344,7.917383,0 -12.996375,8.207056,0 -12.971681,8.269640000000001,0");
        districtGeometryLatLon.add(coordsString);

        // this string contains the centre coordinates of the districts. These centres will represent the whole district.
        districtCentresLatLon.add("-11.722819,7.357781");
        coordsString=("-11.960556,7.190642,0 -11.474593,6.905683000000001,0 -11.119518,7.35908,0 -11.365631,7.458841,0 -11.373636,7.64012,0 -11.54276,7.694719999999999,0 -11.764144,7.68249,0 -11.913949,7.525769,0 -11.915291,7.405881999999999,0 -11.854841,7.29964,0 -11.960556,7.190642,0");
        districtGeometryLatLon.add(coordsString);

        // The definition's own defaults are replaced wholesale here, so its default country name
        // and empty lists never reach callers of this method.
        DistrictStructureDefinition ds = new DistrictStructureDefinition();

        ds.countryName = "Sierra Leone";
        ds.districtNames = districtNames;
        ds.districtCentresLatLonString = districtCentresLatLon;
        // The parsed centre list is derived from the string list just assigned. Both stay in the
        // same district order.
        ds.districtCentresLatLonVector = stringToLatLonVec(ds.districtCentresLatLonString);
        // Each geometry string contains no ';', so it yields exactly one polygon. That keeps
        // polygon index equal to district index.
        ds.districtGeometryLatLonVector = stringToLatLonArray(districtGeometryLatLon);
        ds.districtGeometryLatLonString = districtGeometryLatLon;

        return ds;
    }


    /**
     * Parses "longitude,latitude" strings into LatLng, swapping the order because LatLng takes
     * latitude first. For example, "-13.27,8.47" becomes LatLng(8.47, -13.27). A string without a
     * comma throws ArrayIndexOutOfBoundsException, and a non-numeric field throws
     * NumberFormatException.
     */
    public ArrayList<LatLng> stringToLatLonVec(ArrayList<String> stVec ){
        ArrayList<LatLng> allCentre =  new ArrayList<LatLng>();

        for (int i = 0; i < stVec.size(); i++) {

            // each entry is "longitude,latitude"
            String[] fields=stVec.get(i).split(",");

            LatLng gs = new LatLng(Double.parseDouble(fields[1]), Double.parseDouble(fields[0]));
            allCentre.add(gs);

        }
        return allCentre;
    }

    /**
     * Each input string may hold several polygons separated by ';'. Every polygon is appended to
     * one flat output list, so the output lines up one-to-one with the input only when no string
     * contains ';'.
     */
    public ArrayList<ArrayList<LatLng>> stringToLatLonArray(ArrayList<String> stVec ){
        ArrayList<ArrayList<LatLng>> poly =  new ArrayList<ArrayList<LatLng>>();

        for (int i = 0; i < stVec.size(); i++) {

            String[] polygons=stVec.get(i).split(";");

            for (int j = 0; j < polygons.length; j++){
                // Points are separated by single spaces. Consecutive spaces would produce empty
                // tokens, which stringToLatLon skips.
                String[] points = polygons[j].split(" ");
                ArrayList<LatLng> tmpPolygon = stringToLatLon(points);
                poly.add(tmpPolygon);
            }

        }


        return poly;
    }


    /**
     * Converts "longitude,latitude[,altitude]" tokens into LatLng, dropping the altitude. Order
     * and duplicate points are kept, including a repeated closing point.
     */
    public ArrayList<LatLng> stringToLatLon(String[] stVec){
        ArrayList<LatLng> allCentre =  new ArrayList<LatLng>();

        for (int i = 0; i < stVec.length; i++) {

            // each point is "longitude,latitude,altitude"
            String[] fields=stVec[i].split(",");

            // Tokens with fewer than two fields, such as empty strings from extra spaces, are
            // skipped rather than throwing.
            if (fields.length > 1) {
                LatLng gs = new LatLng(Double.parseDouble(fields[1]), Double.parseDouble(fields[0]));
                allCentre.add(gs);
            }

        }
        return allCentre;
    }

}
