/*
 * Reads and writes KML map files and CSV feature tables, and builds query URLs for map web
 * services. KML is read in two ways: jsoup XML parsing (readKMLJsoup, readFileKMLJsoup) fills a
 * LocalDataType from the Placemark's SchemaData through extractSchema and from its coordinates,
 * while line scanning (readFile, readFileKMLStream) collects only the coordinate rows of the first
 * coordinates block and a geometry type name. The three write*KML methods build the reverse as a
 * StringBuilder: an 18-field Schema header, matching SimpleData values and one geometry block,
 * which writetoFile can then store. stringtoLatLon is the shared parser for "lon,lat[,alt]" tuples
 * and is used by every reader here. The userCredentials field supplies the KML size limit and the
 * key and base URL used by the query builders.
 */
package com.example.dnovichman.test5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class FileHandler {

    /**
     * Per-instance settings object: readFileKMLJsoup reads maxKMLInput from it, and
     * getDirectionString, searchForPlace and searchForFeature read googleApiKey, with
     * searchForFeature also reading googlePlacesUrl.
     */
    UserCredentials userCredentials = new UserCredentials();

    private String createPlaceKML(float x, float y) {
        String returnString = new String();
        return returnString;
    }

    /**
     * Stores text under the fixed "/sdcard/" root; filename is appended as given, so "kml/a.kml"
     * becomes "/sdcard/kml/a.kml". Parent directories are not created here. Both steps print their
     * IOException and return normally, so the caller gets no sign that the write failed.
     */
    public void writetoFile(String filename, String text){

        File file = new File("/sdcard/" + filename);
        if (!file.exists()) {
            try {
                // If createNewFile throws, the error is only printed and the FileWriter below
                // still tries to open the path, where it can fail a second time.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // append=false truncates any existing content, so each call replaces the whole file. The
        // writer is closed even when the write fails.
        try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, false))) {
            bufferedWriter.append(text);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Linear search that returns the index of the first element containing LookupText as a
     * substring, or -1 when none does or the list is empty. Because it matches substrings of whole
     * segments, a value that happens to contain a key name can be hit before that key's own
     * segment. Example: for ["<SimpleData name=\"Name\">A", "<SimpleData name=\"Type\">B"] and
     * "Type" it returns 1.
     */
    public int indexFromStringList(List<String> ls, String LookupText){
        int index = -1;
        for(int i = 0; i<ls.size(); i++){
            if (ls.get(i).contains(LookupText)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Pulls field values out of the inner XML of SimpleData elements by plain string splitting,
     * not by XML parsing. The text is cut at each "</SimpleData>", so one segment looks like
     * "<SimpleData name=\"Owner\">Smith"; that segment is then cut at '>' and piece 1 is the
     * value. Example: "<SimpleData name=\"Owner\">Smith" splits into ["<SimpleData
     * name=\"Owner\"", "Smith"], giving owner "Smith". Any field not found keeps the LocalDataType
     * default, and the object is returned even when the gate below fails.
     */
    public LocalDataType extractSchema(String schemaString){
        LocalDataType localDataType = new LocalDataType();
        List<String> ls;
        List<String> out;
        // Gate: the seven keys tested here must all appear somewhere in the text, or no field is
        // read at all. The other keys (Address_2 to Address_4, Value, Comments, Created_*,
        // Building_Height, Make_Public) are optional and are looked up only after this test
        // passes.
        if(schemaString.contains("Type") && schemaString.contains("Owner") && schemaString.contains("Name") &&
                schemaString.contains("Approved")
                && schemaString.contains("Address_1") && schemaString.contains("Last_Modified_On")
                && schemaString.contains("Last_Modified_By")){
            // Arrays.asList wraps the split array in a fixed-size list, which is all
            // indexFromStringList needs.
            ls = Arrays.asList(schemaString.split("</SimpleData>"));
            // Name
            int index = indexFromStringList(ls, "Name");
            // -1 means no segment mentions the key, so the field is left at its default.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                // An empty element such as <SimpleData name="Address_2"></SimpleData> leaves the
                // segment "<SimpleData name=\"Address_2\">"; String.split drops the trailing empty
                // piece, so out has one element and this check skips the field.
                if(out.size()>1){
                    localDataType.name=out.get(1).trim();
                }
            }

            // Type
            index = indexFromStringList(ls, "Type");
            // "Type" also matches any segment whose value contains that word, so the first such
            // segment in document order wins.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.objectType=out.get(1).trim();
                }
            }

            // Address_1
            index = indexFromStringList(ls, "Address_1");
            // Address_1 to Address_4 are read into separate fields; the writers join them only for
            // the folder name and description.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.address_1=out.get(1).trim();
                }
            }

            // Address_2
            index = indexFromStringList(ls, "Address_2");
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.address_2=out.get(1).trim();
                }
            }

            // Address_3
            index = indexFromStringList(ls, "Address_3");
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.address_3=out.get(1).trim();
                }
            }

            // Address_4
            index = indexFromStringList(ls, "Address_4");
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.address_4=out.get(1).trim();
                }
            }

            // Value
            index = indexFromStringList(ls, "Value");
            // Double.valueOf accepts the writers' String.valueOf(double) output, e.g. "250000.0".
            // Non-numeric text throws NumberFormatException, which nothing here catches, so it
            // leaves extractSchema and the calling reader.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.value=Double.valueOf(out.get(1).trim());
                }
            }

            // Owner
            index = indexFromStringList(ls, "Owner");
            // As with the other string fields, a value written from a null field comes back as the
            // four-letter string "null", because the writers concatenate null as that text.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.owner=out.get(1).trim();
                }
            }

            // Comments
            index = indexFromStringList(ls, "Comments");
            // The Comments element is stored in the reason field, the same field the writers emit
            // as Comments.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.reason=out.get(1).trim();
                }
            }


            // approved
            index = indexFromStringList(ls, "Approved");
            // "Approved" is also a prefix of "Approved_On" and "Approved_By". The first match is
            // used, and in the writers' output the Approved element comes before both.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    // The writers emit "1" or "0"; "true" is read as approved too.
                    localDataType.approved= out.get(1).trim().equals("1") || Boolean.valueOf(out.get(1).trim());
                }
            }

            // created by
            index = indexFromStringList(ls, "Created_By");
            // Created_By and Created_On are optional. Files without them keep the defaults.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.createdBy=out.get(1).trim();
                }
            }

            // created on
            index = indexFromStringList(ls, "Created_On");
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    localDataType.createdOn=out.get(1).trim();
                }
            }

            // Building Height
            index = indexFromStringList(ls, "Building_Height");
            // Unlike the other fields, there is no out.size() check here, so an empty
            // Building_Height element makes out.get(1) throw IndexOutOfBoundsException. The
            // writers emit String.valueOf(float), e.g. "0.0", so files they produce always have a
            // value.
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                localDataType.buildingHeight = Float.valueOf(out.get(1).trim());
            }

            // Make Public
            index = indexFromStringList(ls, "Make_Public");
            if ( index != -1){
                out = Arrays.asList(ls.get(index).split(">"));
                if(out.size()>1){
                    // Integer.valueOf throws NumberFormatException for text such as "1.0". Any
                    // nonzero integer, not just 1, makes the feature public.
                    int MakePubInt = Integer.valueOf(out.get(1).trim());
                    localDataType.makePublic = MakePubInt ==0 ? false : true;
                }
            }
        }
        // Both log lines run whether or not the gate passed; unread fields print as their
        // defaults.
        Log.i("NameTag", "extractSchema: " + localDataType.name + localDataType.reason);
        Log.i("NameTag", "onClick: " + localDataType.address_1 + localDataType.address_2 + localDataType.objectType );
        return localDataType;
    }



    /**
     * Parses a KML file on local storage into a LocalDataType. If the file is missing or cannot be
     * opened, a fresh default object is returned. Otherwise the schema fields come from
     * extractSchema, and latitude, longitude, altitude and type come from the last coordinates
     * element processed by the three loops below.
     */
    public LocalDataType readKMLJsoup(File file) {
        LocalDataType localDataType = new LocalDataType();
        BufferedReader reader = null;
        if(file.exists()) {
            try {
                reader = new BufferedReader(new FileReader(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // reader stays null both when the file does not exist and when FileReader throws, and both
        // cases return the untouched default.
        if (reader == null){
            return localDataType;
        } else {
            String row_new = "";
            String row;
            try {
                // Lines are joined with a space instead of a newline, so one-tuple-per-line
                // coordinate blocks become one space-separated string.
                while(reader.ready()){
                    row = reader.readLine();
                    row_new += row + " ";
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // xmlParser keeps tag names as written and does not add HTML structure, so the
            // case-sensitive KML selectors below match.
            Document doc = Jsoup.parse(row_new, "", Parser.xmlParser());
            // Takes the SchemaData under every Placemark. html() returns the inner SimpleData
            // markup of all matches joined together, which is the text extractSchema splits.
            Elements schemaData = doc.select("Placemark").select("SchemaData");
            String schemaString = schemaData.html();
            // extractSchema returns a new object that replaces the default one, so it has to run
            // before any coordinates are stored on localDataType.
            localDataType = extractSchema(schemaString);

            // Add Placemarks
            for (Element element : doc.select("Placemark").select("coordinates")) {
                // Element.text() collapses newlines and tabs into single spaces and trims the
                // ends, so "-0.1,51.5,0 -0.2,51.6,0" splits into two tuples.
                List<String> coordinateItems = new ArrayList<>(Arrays.asList(element.text().split(" ")));
                // String.split returns at least one element, so this branch runs for every
                // coordinates element, creating fresh lists. If several elements match, only the
                // last one's points remain. An empty element yields [""], and stringtoLatLon then
                // throws NumberFormatException.
                if(coordinateItems.size()>0) {
                    localDataType.type = 1;
                    localDataType.latitude = new ArrayList<Double>();
                    localDataType.longitude = new ArrayList<Double>();
                    localDataType.altitude = new ArrayList<Double>();
                }
                for(int i = 0; i<coordinateItems.size(); i++){
                    // stringtoLatLon returns {lat, lon, alt}, which is the reverse of the KML
                    // lon,lat order.
                    double [] lla = stringtoLatLon(coordinateItems.get(i));
                    localDataType.latitude.add(lla[0]);
                    localDataType.longitude.add(lla[1]);
                    localDataType.altitude.add(lla[2]);
                }
            }

            // Add Line Strings
            for (Element element : doc.select("LineString").select("coordinates")) {
                List<String> coordinateItems = new ArrayList<>(Arrays.asList(element.text().split(" ")));
                if(coordinateItems.size()>0) {
                    // Overrides the type 1 set by the Placemark loop for the same coordinates and
                    // refills the lists from scratch.
                    localDataType.type = 2;
                    localDataType.latitude = new ArrayList<Double>();
                    localDataType.longitude = new ArrayList<Double>();
                    localDataType.altitude = new ArrayList<Double>();
                }
                for(int i = 0; i<coordinateItems.size(); i++){
                    double [] lla = stringtoLatLon(coordinateItems.get(i));
                    localDataType.latitude.add(lla[0]);
                    localDataType.longitude.add(lla[1]);
                    localDataType.altitude.add(lla[2]);
                }

            }

            // Add Line Rings
            for (Element element : doc.select("LinearRing").select("coordinates")) {
                List<String> coordinateItems = new ArrayList<>(Arrays.asList(element.text().split(" ")));
                if(coordinateItems.size()>0) {
                    // Type 3 is set last, so a LinearRing wins over any LineString or plain
                    // Placemark in the same file.
                    localDataType.type = 3;
                    localDataType.latitude = new ArrayList<Double>();
                    localDataType.longitude = new ArrayList<Double>();
                    localDataType.altitude = new ArrayList<Double>();
                }
                for(int i = 0; i<coordinateItems.size(); i++){
                    double [] lla = stringtoLatLon(coordinateItems.get(i));
                    localDataType.latitude.add(lla[0]);
                    localDataType.longitude.add(lla[1]);
                    localDataType.altitude.add(lla[2]);
                }
            }



        }
        return localDataType;
    }


    /**
     * Line-scanning reader for a content URI. It collects only the rows between the first
     * "<coordinates>" line and its "</coordinates>" line. Both tags must stand alone on their
     * lines, each row holding one tuple, as the writers lay them out. Schema fields are not read,
     * so they stay at the defaults of a freshly constructed LocalDataType, whose lists this method
     * appends to directly.
     */
    public LocalDataType readFileKMLStream(Context ctx, String path){
        LocalDataType localDataType = new LocalDataType();
        String row;
        String LineType = "";
        InputStream inputStream = null;
        try {
            // FileNotFoundException from openInputStream is a subclass of IOException, so an
            // unknown or unreadable URI lands here and returns the empty default.
            inputStream = ctx.getContentResolver().openInputStream(Uri.parse(path));
        } catch (IOException e) {
            Log.e("receiver", "IOException when reading uri", e);
            return localDataType;
        }

        // No charset is given, so the platform default is used, which on Android is UTF-8.
        BufferedReader reader  = new BufferedReader(new InputStreamReader(inputStream));
        int counter = 0;
        // Integer.MAX_VALUE acts as "not seen yet": counter > MAX_VALUE is never true, so nothing
        // is collected before "<coordinates>". An end at MAX_VALUE puts no upper limit on the
        // block until "</coordinates>" appears.
        int counter_start_lla = Integer.MAX_VALUE;
        int counter_end_lla = Integer.MAX_VALUE;
        try {
            // Read until the end of the stream, however slowly the provider delivers it.
            while ((row = reader.readLine()) != null) {
                String rowNoWhiteSpaces = row.trim();
                if (rowNoWhiteSpaces.equals("<coordinates>")){
                    counter_start_lla=counter;
                }
                // Collects the rows strictly after the opening tag. Once the first closing tag
                // sets counter_end_lla, later blocks fail counter < counter_end_lla, so only the
                // first block is stored. Example: "<coordinates>" on row 5 and "</coordinates>" on
                // row 9 give rows 6 to 8.
                if(counter>counter_start_lla && counter<counter_end_lla && !rowNoWhiteSpaces.equals("</coordinates>")){
                    double[] lla = stringtoLatLon(rowNoWhiteSpaces);
                    localDataType.latitude.add(lla[0]);
                    localDataType.longitude.add(lla[1]);
                    localDataType.altitude.add(lla[2]);
                }
                if (rowNoWhiteSpaces.equals("</coordinates>")){
                    counter_end_lla=counter;
                }
                // The row right after "</coordinates>" names the enclosing geometry:
                // "</LineString>" is turned into "LineString", while "</LinearRing>" is kept as
                // is. Before any closing tag, MAX_VALUE + 1 wraps to Integer.MIN_VALUE, which
                // counter (never negative) cannot equal.
                if (counter==counter_end_lla+1){
                    LineType = rowNoWhiteSpaces.trim();
                    if(LineType.equals("</LineString>")){
                        LineType = "LineString";
                    }
                }
                counter +=1;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // kmlType stays "" if no "</coordinates>" line is found or the file ends right after it.
        localDataType.kmlType = LineType;
        return localDataType;
    }

    /**
     * Same jsoup parsing as readKMLJsoup, but it reads a content URI and first refuses inputs
     * larger than the configured limit. An oversized input or an unopenable URI returns a fresh
     * default LocalDataType without parsing.
     */
    public LocalDataType readFileKMLJsoup(Context ctx, String path){

        LocalDataType localDataType = new LocalDataType();
        InputStream inputStream = null;
        try {
            inputStream = ctx.getContentResolver().openInputStream(Uri.parse(path));
        } catch (IOException e) {
            Log.e("receiver", "IOException when reading uri", e);
            return localDataType;
        }
        BufferedReader reader;

        // A second stream is opened only to ask available() for its size, and closed again.
        // available() is an estimate of bytes readable without blocking, not a guaranteed file length.
        int inputSize = 0;
        try (InputStream sizeStream = ctx.getContentResolver().openInputStream(Uri.parse(path))) {
            inputSize = sizeStream.available();
        } catch (IOException e) {
            Log.e("receiver", "IOException when reading uri", e);
        }
        // maxKMLInput is counted in thousands of bytes: a value of 500 gives a 500000-byte cap. If
        // available() failed above, inputSize is still 0 and the input is read in full.
        int MaxInputSizeRead = userCredentials.maxKMLInput*1000;
        if(inputSize>MaxInputSizeRead){
            return localDataType;
        }else{
            reader = new BufferedReader(new InputStreamReader(inputStream));
        }
        String row_new = "";
        String row;
        try {
            // Unlike readKMLJsoup's ready() loop, this reads until readLine returns null. Lines
            // are joined with spaces for the same tuple splitting.
            while((row = reader.readLine()) != null){
                row_new += row + " ";
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Document doc = Jsoup.parse(row_new, "", Parser.xmlParser());
        // Only SchemaData inside a Placemark reaches extractSchema, and their inner markup is
        // joined into one string.
        Elements schemaData = doc.select("Placemark").select("SchemaData");
        String schemaString = schemaData.html();
        localDataType = extractSchema(schemaString);
        // Add Placemarks
        for (Element element : doc.select("Placemark").select("coordinates")) {
            List<String> coordinateItems = new ArrayList<>(Arrays.asList(element.text().split(" ")));
            // split always yields at least one element, so each matching coordinates element
            // resets the three lists, and the last one processed supplies the points.
            if(coordinateItems.size()>0) {
                localDataType.type = 1;
                localDataType.latitude = new ArrayList<Double>();
                localDataType.longitude = new ArrayList<Double>();
                localDataType.altitude = new ArrayList<Double>();
            }
            for(int i = 0; i<coordinateItems.size(); i++){
                double [] lla = stringtoLatLon(coordinateItems.get(i));
                localDataType.latitude.add(lla[0]);
                localDataType.longitude.add(lla[1]);
                localDataType.altitude.add(lla[2]);
            }
        }

        // Add Line Strings
        for (Element element : doc.select("LineString").select("coordinates")) {
            List<String> coordinateItems = new ArrayList<>(Arrays.asList(element.text().split(" ")));
            // As in readKMLJsoup, a LineString's coordinates were already read by the Placemark
            // loop; this sets type 2 and rebuilds the lists.
            if (coordinateItems.size() > 0) {
                localDataType.type = 2;
                localDataType.latitude = new ArrayList<Double>();
                localDataType.longitude = new ArrayList<Double>();
                localDataType.altitude = new ArrayList<Double>();
            }
            for (int i = 0; i < coordinateItems.size(); i++) {
                double[] lla = stringtoLatLon(coordinateItems.get(i));
                localDataType.latitude.add(lla[0]);
                localDataType.longitude.add(lla[1]);
                localDataType.altitude.add(lla[2]);
            }
        }

        // Add Line Rings
        for (Element element : doc.select("LinearRing").select("coordinates")) {
            List<String> coordinateItems = new ArrayList<>(Arrays.asList(element.text().split(" ")));
            // Type 3 from a LinearRing is set last and takes precedence over types 1 and 2.
            if(coordinateItems.size()>0) {
                localDataType.type = 3;
                localDataType.latitude = new ArrayList<Double>();
                localDataType.longitude = new ArrayList<Double>();
                localDataType.altitude = new ArrayList<Double>();
            }
            for(int i = 0; i<coordinateItems.size(); i++){
                double [] lla = stringtoLatLon(coordinateItems.get(i));
                localDataType.latitude.add(lla[0]);
                localDataType.longitude.add(lla[1]);
                localDataType.altitude.add(lla[2]);
            }
        }

        return localDataType;
    }


    /**
     * File-path counterpart of readFileKMLStream with the same line rules: only the first
     * coordinates block is collected, and kmlType is taken from the line after its closing tag.
     * Schema fields are not read.
     */
    public LocalDataType readFile(String path){
        LocalDataType localDataType = new LocalDataType();
        String row;
        String LineType = "";
        File yourFile = new File(path);
        if(yourFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(yourFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            int counter = 0;
            int counter_start_lla = Integer.MAX_VALUE;
            int counter_end_lla = Integer.MAX_VALUE;
            try {
                // As in the stream reader, this loop runs until readLine returns null, so the
                // whole file is read. A missing file leaves kmlType empty. If the FileReader
                // fails, reader stays null and readLine throws NullPointerException.
                while ((row = reader.readLine()) != null) {
                    String rowNoWhiteSpaces = row.trim();
                    if (rowNoWhiteSpaces.equals("<coordinates>")){
                        counter_start_lla=counter;
                    }
                    if(counter>counter_start_lla && counter<counter_end_lla && !rowNoWhiteSpaces.equals("</coordinates>")){
                        double[] lla = stringtoLatLon(rowNoWhiteSpaces);
                        localDataType.latitude.add(lla[0]);
                        localDataType.longitude.add(lla[1]);
                        localDataType.altitude.add(lla[2]);
                    }
                    if (rowNoWhiteSpaces.equals("</coordinates>")){
                        counter_end_lla=counter;
                    }
                    // Same lookup as in the stream reader: "</LineString>" becomes "LineString",
                    // and other closing tags such as "</LinearRing>" are stored as trimmed text.
                    if (counter==counter_end_lla+1){
                        LineType = rowNoWhiteSpaces.trim();
                        if(LineType.equals("</LineString>")){
                            LineType = "LineString";
                        }
                    }
                    counter +=1;
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        localDataType.kmlType = LineType;
        return localDataType;
    }



    // Parses a KML "lon,lat[,alt]" tuple into {lat, lon, alt}
    public double[] stringtoLatLon(String s){
        // Slots hold latitude at 0, longitude at 1 and altitude at 2; parts 0 and 1 of the input
        // are swapped into that order.
        double[] lla = new double[3];
        // Example: "-0.1,51.5" gives {51.5, -0.1, 0.0}, and "-0.1,51.5,12" gives altitude 12.0.
        // Fewer than two parts throws IndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException. parseDouble ignores surrounding whitespace, and parts after the
        // third are ignored.
        List<String> myList = new ArrayList<String>(Arrays.asList(s.split(",")));
        lla[1] = Double.parseDouble(myList.get(0));
        lla[0] = Double.parseDouble(myList.get(1));
        if (myList.size() == 2) {
            // The float literal 0f widens to 0.0 in the double array.
            lla[2] = 0f;
        } else {
            lla[2] = Double.parseDouble(myList.get(2));
        }
        return lla;
    }


    // renders the given view into a bitmap
    public Bitmap screenShot(View view) {
        // Uses the view's current laid-out size. A view with zero width or height, such as one not
        // yet measured, makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first so the view's own drawing lands on top. With no
        // background, white is used, so the bitmap comes out opaque rather than transparent.
        Drawable bgDrawable =view.getBackground();
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }   else{
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a polygon KML document for one feature: the shared Schema header, a styled Placemark
     * holding all 18 SimpleData values, and a LinearRing outer boundary. Field values are
     * concatenated as they are, so a null field appears as the text "null". extractSchema and the
     * jsoup readers can read the output back.
     */
    public StringBuilder writeLineRingKML(LocalDataType data){
        StringBuilder dataString = new StringBuilder();
        dataString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        dataString.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" " +
                "xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:xal=\"urn:oasis:names:tc:ciq:xsdschema:xAL:2.0\">\n");
        dataString.append("\t<Document>\n");
        dataString.append("\t\t<Schema name=\"PaM Output\" id=\"testspan2\">\n");
        dataString.append("\t\t<SimpleField name=\"Name\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Type\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_1\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_2\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_3\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_4\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Owner\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Value\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Created_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Created_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Last_Modified_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Last_Modified_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Make_Public\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Building_Height\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Comments\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t</Schema>\n");
        // Joins the four address parts with ", ". Example: "1 High St", "Town", "County", "AB1"
        // gives "1 High St, Town, County, AB1".
        String addressString = data.address_1 + ", " + data.address_2 + ", " + data.address_3 + ", " + data.address_4;
        dataString.append( "\t\t<Folder><name>"+ addressString + "</name>");
        dataString.append( "\t\t<name>"+ addressString + "</name>\n");
        dataString.append( "\t\t\t<visibility>1</visibility>\n");
        dataString.append( "\t\t\t<description>\n");
        dataString.append("\t\t\t\tAddress: " + addressString + "\n");
        dataString.append( "\t\t\t</description>\n");
        dataString.append("\t\t\t<Placemark>\n");

        ProgramColours programColours = new ProgramColours();
        // Line and fill share one colour string, chosen from objectType by ProgramColours.
        String colStr = programColours.Type2DToColourGoogle(data.objectType);
        dataString.append("<Style><LineStyle><color>" + colStr + "</color></LineStyle><PolyStyle><color>" + colStr + "</color><colorMode>normal</colorMode><fill>1</fill></PolyStyle></Style>");
        dataString.append("<ExtendedData><SchemaData schemaUrl=\"#testspan2\">\n");
        dataString.append("<SimpleData name=\"Name\">" + data.name +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Type\">" + data.objectType +"</SimpleData>\n");
        // Booleans are written as 0 or 1, the form extractSchema tests with equals("1") and the
        // schema declares as int.
        int approvedInt = data.approved == false ? 0 : 1;
        dataString.append("<SimpleData name=\"Approved\">" + String.valueOf(approvedInt) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_1\">" + data.address_1 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_2\">" + data.address_2 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_3\">" + data.address_3 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_4\">" + data.address_4 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Owner\">" + data.owner +"</SimpleData>\n");
        // String.valueOf(double) writes a decimal such as "250000.0", which extractSchema reads
        // back with Double.valueOf.
        dataString.append("<SimpleData name=\"Value\">" + String.valueOf(data.value) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Created_On\">" + data.createdOn +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Created_By\">" + data.createdBy +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Approved_On\">" + data.approvedOn +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Approved_By\">" + data.approvedBy +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Last_Modified_On\">" + data.lastModified +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Last_Modified_By\">" + data.lastModifiedBy +"</SimpleData>\n");
        int makePublicInt = data.makePublic == false ? 0 : 1;
        dataString.append("<SimpleData name=\"Make_Public\">" + String.valueOf(makePublicInt) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Building_Height\">" + String.valueOf(data.buildingHeight) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Comments\">" + data.reason +"</SimpleData>\n");
        dataString.append("</SchemaData></ExtendedData>\n");
        dataString.append("\t\t\t\t <Polygon>\n");
        dataString.append("\t\t\t\t\t <tessellate>1</tessellate>\n");
        dataString.append("\t\t\t\t<outerBoundaryIs>\n");
        dataString.append("\t\t\t\t\t<LinearRing>\n");
        dataString.append("\t\t\t\t\t\t<coordinates>\n");
        // Runs over latitude.size(), so longitude needs at least as many entries. Each tuple is
        // written as "lon,lat,0" on its own line, which the line-scanning readers require. Stored
        // altitudes are replaced by 0, and points go out exactly as given, with no closing point
        // added.
        for (int i =0; i < data.latitude.size(); i ++){
            String lla = (data.longitude.get(i).toString() +","+ data.latitude.get(i).toString()+",0" + '\n');
            dataString.append(lla);
        }
        dataString.append("\t\t\t\t\t\t</coordinates>\n");
        dataString.append("\t\t\t\t\t</LinearRing>\n");
        dataString.append("\t\t\t\t        </outerBoundaryIs>\n");
        dataString.append("\t\t\t\t    </Polygon>\n");
        dataString.append("\t\t\t</Placemark>\n");
        dataString.append("\t\t\t</Folder>");
        dataString.append("\t</Document>\n");
        dataString.append("</kml>\n");
        return dataString;
    }

    /**
     * Builds a LineString KML document with the same Schema and SimpleData block as
     * writeLineRingKML. It uses a fixed style instead of a type colour, and no Folder. The
     * description uses addressActual, while the name uses the joined address parts.
     */
    public StringBuilder writeLineStringKML(LocalDataType data){
        StringBuilder dataString = new StringBuilder();
        dataString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        dataString.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" " +
                "xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:xal=\"urn:oasis:names:tc:ciq:xsdschema:xAL:2.0\">\n");
        dataString.append("\t<Document>\n");
        dataString.append("\t\t<Schema name=\"PaM Output\" id=\"testspan2\">\n");
        dataString.append("\t\t<SimpleField name=\"Name\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Type\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_1\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_2\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_3\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_4\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Owner\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Value\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Created_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Created_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Last_Modified_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Last_Modified_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Make_Public\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Building_Height\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Comments\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t</Schema>\n");
        String addressString = data.address_1 + ", " + data.address_2 + ", " + data.address_3 + ", " + data.address_4;
        dataString.append("\t\t<name>"+ addressString + "</name>\n");
        dataString.append( "\t\t\t<visibility>1</visibility>\n");
        dataString.append( "\t\t\t<description>\n");
        dataString.append("\t\t\t\tAddress: " + data.addressActual + "\n");
        dataString.append( "\t\t\t</description>\n");
        dataString.append("\t\t\t<Placemark>\n");
        // Fixed line colour and width 4 are used for every line feature; objectType does not
        // change them here.
        dataString.append("<Style><LineStyle><color>ffff0000</color><width>4</width></LineStyle><PolyStyle><color>ffff0000</color><colorMode>normal</colorMode><fill>1</fill></PolyStyle></Style>\n");
        dataString.append("<ExtendedData><SchemaData schemaUrl=\"#testspan2\">\n");
        dataString.append("<SimpleData name=\"Name\">" + data.name +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Type\">" + data.objectType +"</SimpleData>\n");
        // 0/1 encoding, matching what extractSchema expects for Approved.
        int approvedInt = data.approved == false ? 0 : 1;
        dataString.append("<SimpleData name=\"Approved\">" + String.valueOf(approvedInt) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_1\">" + data.address_1 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_2\">" + data.address_2 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_3\">" + data.address_3 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_4\">" + data.address_4 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Owner\">" + data.owner +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Value\">" + String.valueOf(data.value) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Created_On\">" + data.createdOn +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Created_By\">" + data.createdBy +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Approved_On\">" + data.approvedOn +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Approved_By\">" + data.approvedBy +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Last_Modified_On\">" + data.lastModified +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Last_Modified_By\">" + data.lastModifiedBy +"</SimpleData>\n");
        int makePublicInt = data.makePublic == false ? 0 : 1;
        dataString.append("<SimpleData name=\"Make_Public\">" + String.valueOf(makePublicInt) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Building_Height\">" + String.valueOf(data.buildingHeight) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Comments\">" + data.reason +"</SimpleData>\n");
        dataString.append("</SchemaData></ExtendedData>\n");
        dataString.append("\t\t\t\t\t<LineString>\n");
        dataString.append("\t\t\t\t\t\t<extrude>1</extrude>\n");
        dataString.append("\t\t\t\t\t\t<tessellate>1</tessellate>\n");
        // relativeToGround with extrude is declared, but every tuple below carries altitude 0.
        dataString.append("\t\t\t\t\t\t<altitudeMode>relativeToGround</altitudeMode>\n");
        dataString.append("\t\t\t\t\t\t<coordinates>\n");
        // Same "lon,lat,0" one-per-line layout as the polygon writer, so readFile and
        // readFileKMLStream return kmlType "LineString" for this output.
        for (int i =0; i < data.latitude.size(); i ++){
            String lla = (data.longitude.get(i).toString() +","+ data.latitude.get(i).toString()+",0" + '\n');
            dataString.append(lla);
        }
        dataString.append("\t\t\t\t\t\t</coordinates>\n");
        dataString.append("\t\t\t\t\t</LineString>\n");
        dataString.append("\t\t\t</Placemark>\n");
        dataString.append("\t</Document>\n");
        dataString.append("</kml>\n");
        return dataString;
    }


    /**
     * Builds a point KML document: the shared Schema, a fixed set of icon Style blocks, one
     * Placemark whose styleUrl depends on objectType, the SimpleData block, and a Point made from
     * the first stored position only.
     */
    public StringBuilder writePlacemarkerKML(LocalDataType data){
        StringBuilder dataString = new StringBuilder();
        dataString.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n");
        dataString.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:gx=\"http://www.google.com/kml/ext/2.2\" " +
                "xmlns:atom=\"http://www.w3.org/2005/Atom\" xmlns:xal=\"urn:oasis:names:tc:ciq:xsdschema:xAL:2.0\">\n");
        dataString.append("<Document>");
        dataString.append("\t\t<Schema name=\"PaM Output\" id=\"testspan2\">\n");
        dataString.append("\t\t<SimpleField name=\"Name\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Type\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_1\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_2\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_3\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Address_4\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Owner\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Value\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Created_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Created_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Approved_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Last_Modified_On\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Last_Modified_By\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Make_Public\" type=\"int\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Building_Height\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t<SimpleField name=\"Comments\" type=\"string\"></SimpleField>\n");
        dataString.append("\t\t</Schema>\n");

        // Place Marker styles
        // Bar/Restaurant
        dataString.append("<Style id=\"bar_restaurant\">\n");
        dataString.append("\t\t<IconStyle>\n");
        dataString.append("\t\t\t<scale>1.1</scale>\n");
        dataString.append("\t\t<Icon>\n");
        dataString.append("\t\t<href>http://maps.google.com/mapfiles/kml/paddle/grn-stars.png</href>\n");
        dataString.append("\t\t</Icon>\n");
        dataString.append("\t\t\t          <hotSpot x=\"32\" y=\"1\" xunits=\"pixels\" yunits=\"pixels\"/>\n");
        dataString.append("\t\t    </IconStyle>\n");
        dataString.append("\t    <ListStyle>\n");
        dataString.append("\t           <ItemIcon>\n");
        dataString.append("\t  <href>http://maps.google.com/mapfiles/kml/paddle/grn-stars-lv.png</href>\n");
        dataString.append("\t  </ItemIcon>\n");
        dataString.append("\t  </ListStyle>\n");
        dataString.append("\t</Style>\n");
        // Residential
        dataString.append("<Style id=\"residential\">\n");
        dataString.append("\t\t<IconStyle>\n");
        dataString.append("\t\t\t<scale>1.1</scale>\n");
        dataString.append("\t\t<Icon>\n");
        dataString.append("\t\t<href>http://maps.google.com/mapfiles/ms/icons/blue-dot.png</href>\n");
        dataString.append("\t\t</Icon>\n");
        dataString.append("\t\t\t          <hotSpot x=\"32\" y=\"1\" xunits=\"pixels\" yunits=\"pixels\"/>\n");
        dataString.append("\t\t    </IconStyle>\n");
        dataString.append("\t    <ListStyle>\n");
        dataString.append("\t           <ItemIcon>\n");
        dataString.append("\t  <href>http://maps.google.com/mapfiles/ms/icons/blue-dot.png</href>\n");
        dataString.append("\t  </ItemIcon>\n");
        dataString.append("\t  </ListStyle>\n");
        dataString.append("\t</Style>\n");
        // hospital
        dataString.append("<Style id=\"hospital\">\n");
        dataString.append("\t\t<IconStyle>\n");
        dataString.append("\t\t\t<scale>1.1</scale>\n");
        dataString.append("\t\t<Icon>\n");
        dataString.append("\t\t<href>http://maps.google.com/mapfiles/ms/icons/purple-dot.png</href>\n");
        dataString.append("\t\t</Icon>\n");
        dataString.append("\t\t\t          <hotSpot x=\"32\" y=\"1\" xunits=\"pixels\" yunits=\"pixels\"/>\n");
        dataString.append("\t\t    </IconStyle>\n");
        dataString.append("\t    <ListStyle>\n");
        dataString.append("\t           <ItemIcon>\n");
        dataString.append("\t  <href>http://maps.google.com/mapfiles/ms/icons/purple-dot.png</href>\n");
        dataString.append("\t  </ItemIcon>\n");
        dataString.append("\t  </ListStyle>\n");
        dataString.append("\t</Style>\n");
        // police
        dataString.append("<Style id=\"police\">\n");
        dataString.append("\t\t<IconStyle>\n");
        dataString.append("\t\t\t<scale>1.1</scale>\n");
        dataString.append("\t\t<Icon>\n");
        dataString.append("\t\t<href>http://maps.google.com/mapfiles/ms/icons/orange-dot.png</href>\n");
        dataString.append("\t\t</Icon>\n");
        dataString.append("\t\t\t          <hotSpot x=\"32\" y=\"1\" xunits=\"pixels\" yunits=\"pixels\"/>\n");
        dataString.append("\t\t    </IconStyle>\n");
        dataString.append("\t    <ListStyle>\n");
        dataString.append("\t           <ItemIcon>\n");
        dataString.append("\t  <href>http://maps.google.com/mapfiles/ms/icons/orange-dot.png</href>\n");
        dataString.append("\t  </ItemIcon>\n");
        dataString.append("\t  </ListStyle>\n");
        dataString.append("\t</Style>\n");
        // school
        dataString.append("<Style id=\"school\">\n");
        dataString.append("\t\t<IconStyle>\n");
        dataString.append("\t\t\t<scale>1.1</scale>\n");
        dataString.append("\t\t<Icon>\n");
        dataString.append("\t\t<href>http://maps.google.com/mapfiles/ms/icons/blue-dot.png</href>\n");
        dataString.append("\t\t</Icon>\n");
        dataString.append("\t\t\t          <hotSpot x=\"32\" y=\"1\" xunits=\"pixels\" yunits=\"pixels\"/>\n");
        dataString.append("\t\t    </IconStyle>\n");
        dataString.append("\t    <ListStyle>\n");
        dataString.append("\t           <ItemIcon>\n");
        dataString.append("\t  <href>http://maps.google.com/mapfiles/ms/icons/blue-dot.png</href>\n");
        dataString.append("\t  </ItemIcon>\n");
        dataString.append("\t  </ListStyle>\n");
        dataString.append("\t</Style>\n");
        // unknown
        dataString.append("\t\t<Style id=\"unknown\">\n");
        dataString.append("\t\t\t\t<IconStyle>\n");
        dataString.append("\t\t\t\t\t<scale>1.1</scale>\n");
        dataString.append("\t\t\t\t<Icon>\n");
        dataString.append("\t\t\t\t<href>http://maps.google.com/mapfiles/kml/paddle/red-stars.png</href>\n");
        dataString.append("\t\t\t\t</Icon>\n");
        dataString.append("\t\t\t\t\t          <hotSpot x=\"32\" y=\"1\" xunits=\"pixels\" yunits=\"pixels\"/>\n");
        dataString.append("\t\t\t\t    </IconStyle>\n");
        dataString.append("\t\t\t    <ListStyle>\n");
        dataString.append("\t\t\t           <ItemIcon>\n");
        dataString.append("\t\t\t  <href>http://maps.google.com/mapfiles/kml/paddle/red-stars-lv.png</href>\n");
        dataString.append("\t\t\t  </ItemIcon>\n");
        dataString.append("\t\t\t  </ListStyle>\n");
        dataString.append("\t\t\t</Style>\n");

        // Place Markers
        String addressString = data.address_1 + ", " + data.address_2 + ", " + data.address_3 + ", " + data.address_4;
        // The folder name and description both use the joined four-part address.
        dataString.append("\t\t\t<Folder><name>"+ addressString + "</name>\n");
        dataString.append("\t\t\t<name>"+ addressString + "</name>\n");
        dataString.append( "\t\t\t<StyleMap id=\"m_ylw-pushpin\">\n");
        dataString.append( "\t\t\t<Pair>\n");
        dataString.append( "\t\t\t<key>normal</key>\n");
        dataString.append( "\t\t\t</Pair>\n");
        dataString.append( "\t\t\t<Pair>\n");
        dataString.append( "\t\t\t<key>highlight</key>\n");
        dataString.append( "\t\t\t</Pair>\n");
        dataString.append( "\t\t\t</StyleMap>\n");
        dataString.append( "\t\t\t<visibility>1</visibility>\n");
        dataString.append( "\t\t\t<description>\n");
        dataString.append("\t\t\tAddress:" + addressString +'\n');
        dataString.append( "\t\t\t</description>\n");
        dataString.append("<Placemark>\n");
        // Substring tests in a fixed order, and the first match wins: a type containing both
        // "Hospital" and "School" gets #hospital. "Business" shares the bar_restaurant style. A
        // null objectType throws NullPointerException here.
        if (data.objectType.contains("Hospital")) {
            dataString.append("\t\t\t<styleUrl>#hospital</styleUrl>\n");
        } else if(data.objectType.contains("Bar/Restaurant") || data.objectType.contains("Business")) {
            dataString.append("\t\t\t<styleUrl>#bar_restaurant</styleUrl>\n");
        } else if (data.objectType.contains("Residential")) {
                dataString.append("\t\t\t<styleUrl>#residential</styleUrl>\n");
        } else if (data.objectType.contains("School")) {
            dataString.append("\t\t\t<styleUrl>#school</styleUrl>\n");
        } else if (data.objectType.contains("Police Station")) {
            dataString.append("\t\t\t<styleUrl>#police</styleUrl>\n");
        } else if (data.objectType.contains("National")) {
            dataString.append("\t\t\t<styleUrl>#national_park</styleUrl>\n");
        } else {
            dataString.append("\t\t\t<styleUrl>#unknown</styleUrl>\n");
        }
        dataString.append("<ExtendedData><SchemaData schemaUrl=\"#testspan2\">\n");
        dataString.append("<SimpleData name=\"Name\">" + data.name +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Type\">" + data.objectType +"</SimpleData>\n");
        // 0/1 encoding, matching what extractSchema expects.
        int approvedInt = data.approved == false ? 0 : 1;
        dataString.append("<SimpleData name=\"Approved\">" + String.valueOf(approvedInt) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_1\">" + data.address_1 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_2\">" + data.address_2 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_3\">" + data.address_3 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Address_4\">" + data.address_4 +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Owner\">" + data.owner +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Value\">" + String.valueOf(data.value) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Created_On\">" + data.createdOn +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Created_By\">" + data.createdBy +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Approved_On\">" + data.approvedOn +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Approved_By\">" + data.approvedBy +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Last_Modified_On\">" + data.lastModified +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Last_Modified_By\">" + data.lastModifiedBy +"</SimpleData>\n");
        int makePublicInt = data.makePublic == false ? 0 : 1;
        dataString.append("<SimpleData name=\"Make_Public\">" + String.valueOf(makePublicInt) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Building_Height\">" + String.valueOf(data.buildingHeight) +"</SimpleData>\n");
        dataString.append("<SimpleData name=\"Comments\">" + data.reason +"</SimpleData>\n");
        dataString.append("</SchemaData></ExtendedData>\n");
        dataString.append("<Point>\n");
        dataString.append("<coordinates>\n");
        // Only index 0 is written, as "lon,lat" with no altitude, which stringtoLatLon reads back
        // with altitude 0. Empty position lists throw IndexOutOfBoundsException.
        String latlon = (String.valueOf(data.longitude.get(0)) + ',' + String.valueOf(data.latitude.get(0)) + "\n");
        dataString.append(latlon);
        dataString.append("</coordinates>\n");
        dataString.append("</Point>\n");
        dataString.append("</Placemark>\n");
        dataString.append("</Folder>\n");
        dataString.append("</Document>\n");
        dataString.append("</kml>\n");
        return dataString;
    }



    /**
     * Reads a CSV of restricted areas whose first row is a header. Each later row becomes one
     * entry in the parallel lists arrayLatLon, featureName and featureReason, all at the same
     * index. A missing file returns the object unfilled.
     */
    public DatabaseDataType readCsVRestrictions(String path){
        DatabaseDataType databaseDataType = new DatabaseDataType();
        String row;
        File yourFile = new File(path);
        if(yourFile.exists()) {
            BufferedReader reader = null;
            try {
                FileReader fileReader = new FileReader(yourFile);
                reader = new BufferedReader(fileReader);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            int counter = 0;
            LocalDataType localDataType = new LocalDataType();
            try {
                while ((row = reader.readLine()) != null) {
                    // A new list is made for every row so each feature owns its own points; the
                    // header row's list is discarded.
                    ArrayList<LatLng> localLatLon = new ArrayList<>();
                    // first row is the header
                    if(counter>0){
                        // Rows without a quoted point field make extractCsvValuesRestricted throw
                        // ArrayIndexOutOfBoundsException. It is not an IOException, so it leaves
                        // this method.
                        localDataType = extractCsvValuesRestricted(row);
                        for(int i = 0; i<localDataType.latitude.size(); i++){
                            localLatLon.add(new LatLng(localDataType.latitude.get(i), localDataType.longitude.get(i)));
                        }
                        databaseDataType.arrayLatLon.add(localLatLon);
                        databaseDataType.featureName.add(localDataType.name);
                        databaseDataType.featureReason.add(localDataType.reason);

                    }
                    counter +=1;
                }
                // Excludes the header: a header plus three rows gives 3. An empty file leaves
                // counter at 0 and gives -1.
                databaseDataType.numberOfObjects = counter-1;
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return databaseDataType;
    }

    /**
     * Expects "name,reason,\"lon,lat lon,lat ...\"". Splitting on the quote character separates
     * the plain columns from the point list. Example: Zone A,No entry,"-0.1,51.5 -0.2,51.6" gives
     * name "Zone A", reason "No entry" and two points. A comma inside the name or reason shifts
     * the columns, and two spaces between points give an empty tuple that fails parsing. Altitude
     * is dropped.
     */
    private LocalDataType extractCsvValuesRestricted(String row) {
        LocalDataType localDataType = new LocalDataType();
        String[] quoteParts = row.split("\"");
        String[] points = quoteParts[1].split(" ");
        String[] columns = quoteParts[0].split(",");

        // Get Name
        localDataType.name = columns[0];

        // Get Reason
        localDataType.reason = columns[1];

        // Get Locations
        for(int i = 0; i<points.length; i++){
            double[] numbers = stringtoLatLon(points[i]);
            localDataType.longitude.add(numbers[1]);
            localDataType.latitude.add(numbers[0]);
        }
        return localDataType;
    }

    /**
     * Builds a directions request URL with latitude,longitude pairs and the API key, then turns
     * any whitespace into '+'. Example: start (51.5, -0.1) gives "origin=51.5,-0.1".
     */
    public String getDirectionString(LatLng start, LatLng destination) {
        String s1 = "origin=" +  String.valueOf(start.latitude) + "," + String.valueOf(start.longitude);
        String s2 = "&destination=" + String.valueOf(destination.latitude) + "," + String.valueOf(destination.longitude);
        String s3 = "&key=" + userCredentials.googleApiKey;
        return handleQueryWhiteSpaces("https://maps.googleapis.com/maps/api/directions/json?"+s1+s2+s3);
    }


    /**
     * placeName is appended as given, with no '+' replacement or other URL encoding applied here,
     * so the caller controls how it is escaped.
     */
    public StringBuilder searchForPlace(String placeName) {
        StringBuilder searchString = new StringBuilder();
        searchString.append("https://maps.googleapis.com/maps/api/place/findplacefromtext/json?input=");
        searchString.append(placeName);
        searchString.append("&inputtype=textquery&fields=formatted_address,name,geometry");
        searchString.append( "&key=" + userCredentials.googleApiKey);
        return searchString;
    }

    /**
     * Starts from googlePlacesUrl and appends "location=" directly, so that base string has to end
     * where the first query parameter can follow. searchRadius prints as a double, e.g. 1500 gives
     * "radius=1500.0".
     */
    public StringBuilder searchForFeature(double latitude, double longitude, String placeType, double searchRadius) {
        StringBuilder searchString = new StringBuilder(userCredentials.googlePlacesUrl);
        searchString.append("location=" + latitude + "," +  longitude);
        searchString.append("&radius="+ searchRadius);
        searchString.append("&type="+ placeType);
        searchString.append("&sensor=true");
        searchString.append( "&key=" + userCredentials.googleApiKey);
        return searchString;
    }

    /**
     * Reads a properties CSV whose first row is a header. Each later row is added at one index
     * across arrayLatLon and the property* lists, so entries at the same index describe the same
     * property. numberOfObjects counts data rows, with the same -1 result for an empty file as
     * readCsVRestrictions.
     */
    public DatabasePropertiesDataType readCsvProperties(String path){
        DatabasePropertiesDataType databasePropertiesDataType = new DatabasePropertiesDataType();
        String row;
        File yourFile = new File(path);
        if(yourFile.exists()) {
            BufferedReader reader = null;
            try {
                FileReader fileReader = new FileReader(yourFile);
                reader = new BufferedReader(fileReader);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            int counter = 0;
            LocalDataType localDataType = new LocalDataType();
            try {
                while ((row = reader.readLine()) != null) {
                    ArrayList<LatLng> localLatLon = new ArrayList<>();
                    // first row is the header
                    if(counter>0){
                        localDataType = extractCsvValuesProperties(row);
                        for(int i = 0; i<localDataType.latitude.size(); i++){
                            localLatLon.add(new LatLng(localDataType.latitude.get(i), localDataType.longitude.get(i)));
                        }
                        databasePropertiesDataType.arrayLatLon.add(localLatLon);
                        databasePropertiesDataType.propertyName.add(localDataType.name);
                        // The (int) cast truncates toward zero, so 250000.9 becomes 250000.
                        databasePropertiesDataType.propertyValue.add(Integer.valueOf((int) localDataType.value));
                        databasePropertiesDataType.propertyAddress.add(localDataType.combinedStringAddress);
                        databasePropertiesDataType.propertyOwner.add(localDataType.owner);
                        databasePropertiesDataType.propertyCreatedOn.add(localDataType.createdOn);
                        databasePropertiesDataType.propertyCreatedBy.add(localDataType.createdBy);
                        databasePropertiesDataType.propertyApprovedOn.add(localDataType.approvedOn);
                        databasePropertiesDataType.propertyApprovedBy.add(localDataType.approvedBy);
                        databasePropertiesDataType.propertyLastModified.add(localDataType.lastModified);
                    }
                    counter +=1;
                }
                databasePropertiesDataType.numberOfObjects = counter-1;
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return databasePropertiesDataType;
    }

    /**
     * Expects eleven plain columns before the quoted point list: four address parts, owner, value,
     * created on/by, approved on/by and last modified. String.split drops trailing empty columns,
     * so an empty last-modified value leaves ten columns and columns[10] throws
     * ArrayIndexOutOfBoundsException. A non-numeric value column throws NumberFormatException.
     */
    private LocalDataType extractCsvValuesProperties(String row) {
        LocalDataType localDataType = new LocalDataType();
        String[] quoteParts = row.split("\"");
        String[] points = quoteParts[1].split(" ");
        String[] columns = quoteParts[0].split(",");
        // Address String
        localDataType.combinedStringAddress =columns[0] + ", " + columns[1] + ", " + columns[2] + ", " + columns[3];
        localDataType.owner = columns[4];
        localDataType.value = Double.parseDouble(columns[5]);
        localDataType.createdOn = columns[6];
        localDataType.createdBy = columns[7];
        localDataType.approvedOn = columns[8];
        localDataType.approvedBy = columns[9];
        localDataType.lastModified = columns[10];

        // Get Locations
        for(int i = 0; i<points.length; i++){
            double[] numbers = stringtoLatLon(points[i]);
            localDataType.longitude.add(numbers[1]);
            localDataType.latitude.add(numbers[0]);
        }
        return localDataType;
    }


    /**
     * Replaces each whitespace character with '+' in place. The builder starts as a copy of the
     * input, so indexes line up one for one. Example: "New York" becomes "New+York". Characters
     * such as '&' or '#' are left unchanged, and an empty input returns "".
     */
    public String handleQueryWhiteSpaces(String inputString){
        StringBuilder newText = new StringBuilder(inputString);

        if(inputString.length() != 0) {
            for(int i = 0; i<inputString.length(); i++){
                char c = inputString.charAt(i);
                if(Character.isWhitespace(c)){
                    newText.setCharAt(i, '+');
                }
            }

        }
        return newText.toString();
    }

    /**
     * Formats points as space-separated "lon,lat,0" tuples. Example: [(51.5, -0.1), (51.6, -0.2)]
     * gives "-0.1,51.5,0 -0.2,51.6,0". This is the layout the jsoup readers split on spaces and
     * stringtoLatLon parses. An empty list gives "".
     */
    public String getLatLonAltStr(List<LatLng> latlon){
        String arrayOut = "";
        for(int i =0; i < latlon.size(); i++){
            // no trailing space after the last item
            if(i== latlon.size()-1){
                arrayOut +=latlon.get(i).longitude + "," +  latlon.get(i).latitude + ",0";
            }else{
                arrayOut +=latlon.get(i).longitude + ","+ latlon.get(i).latitude + ",0 ";
            }

        }
        return arrayOut;
    }






}
