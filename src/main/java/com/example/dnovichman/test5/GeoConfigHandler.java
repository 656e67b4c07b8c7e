/*
 * Keeps the district geometry configuration in geometries.json inside a PaM folder on external
 * storage. When readConfigFile finds no file, it builds a default definition through
 * DistrictStructure, writes it with writeConfigFile and returns it. When the file exists,
 * readConfig parses it into a fresh definition instead. The file holds one JSON object whose
 * district fields are semicolon-joined strings, so the writer and the reader must agree on key
 * names and separator. The directory field is set only by readConfigFile, and the first write in
 * writeConfigFile builds its path from that field.
 */
package com.example.dnovichman.test5;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoConfigHandler {


    /**
     * Folder that holds geometries.json; it stays null until readConfigFile runs.
     */
    private File directory;
    public GeoConfigHandler(){
        directory = null;
    }

    /**
     * Passes an empty definition to readConfig, which appends to the definition's lists, so no
     * district is added twice.
     */
    public DistrictStructureDefinition readConfigFile(Context ctx){
        DistrictStructureDefinition districtDefinitions = new DistrictStructureDefinition();
        File sdCard = Environment.getExternalStorageDirectory();
        directory = new File(sdCard.toString() + "/PaM");
        File geometriesFile = new File(directory + "/geometries.json");
        if (!geometriesFile.exists()) {
            // Creates the PaM folder before the write, because FileWriter cannot create missing
            // parent folders.
            directory.mkdirs();
            DistrictStructure ds = new DistrictStructure();
            districtDefinitions = ds.initialiseWithSL();
            // Runs after the directory field is set above, since writeConfigFile's first write
            // depends on it.
            writeConfigFile(districtDefinitions);
            return  districtDefinitions;
        }else{
            districtDefinitions = readConfig( ctx,  districtDefinitions);
        }
        return  districtDefinitions;
    }

    /**
     * Serialises the definition into geometries.json, replacing any earlier content. The centre
     * and geometry lists are indexed up to the size of the names list, so each must have at least
     * that many entries.
     */
    public void writeConfigFile(DistrictStructureDefinition districtStructureDefinition){
        JSONObject jsonObject = new JSONObject();
        String distN = "";
        String distC = "";
        String distG = "";
        for (int i=0;i<districtStructureDefinition.districtNames.size();i++){
            distN += districtStructureDefinition.districtNames.get(i);
            distC += districtStructureDefinition.districtCentresLatLonString.get(i);
            distG += districtStructureDefinition.districtGeometryLatLonString.get(i);
            // No separator follows the last entry, so names [A, B] become "A;B", which readConfig
            // splits back into two parts.
            if (i<districtStructureDefinition.districtNames.size()-1) {
                distN += ";";
                distC += ";";
                distG += ";";
            }
        }
        try {
            jsonObject.put("CountryName",districtStructureDefinition.countryName);
            jsonObject.put("DistrictNames", distN);
            jsonObject.put("DistrictCentres", distC);
            jsonObject.put("DistrictGeometries", distG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The path comes from the directory field, so readConfigFile must have run on this
            // instance first.
            String configFile = directory + "/geometries.json";
            try (BufferedWriter bw = new BufferedWriter(new FileWriter(configFile))) {
                bw.write(jsonObject.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes the same JSON a second time, to a path rebuilt from external storage, so this
        // write does not rely on the directory field.
        File sdCard = Environment.getExternalStorageDirectory();
        File orDirectory = new File(sdCard.toString() + "/PaM");
        File geometriesFile = new File(orDirectory + "/geometries.json");
        boolean fileExists = geometriesFile.exists();
        if (!fileExists) {
            try {
                geometriesFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The writer is closed even when the write fails.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(geometriesFile, false))) {
            bw.append(jsonObject.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Appends the file's districts to the given definition's lists, then derives coordinate
     * vectors from the appended strings. It returns the same object: unchanged if the file cannot
     * be opened or read, and partly filled if the JSON lacks a key.
     */
    public DistrictStructureDefinition readConfig(Context ctx, DistrictStructureDefinition districtStructureDefinition) {
        File sdCard = Environment.getExternalStorageDirectory();
        File pamDirectory = new File(sdCard.toString() + "/PaM");
        String filePath = pamDirectory + "/geometries.json";
        File file = new File(filePath);
        String buffer;
        try (InputStream is = ctx.getContentResolver().openInputStream(Uri.fromFile(file))) {

            int size = is.available();

            byte[] buffer2 = new byte[size];

            is.read(buffer2);

            is.close();

            buffer = new String(buffer2, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return districtStructureDefinition;
        }
        try {
            JSONObject jsonObject = new JSONObject(buffer);
            districtStructureDefinition.countryName = jsonObject.getString("CountryName");
            // Entries must not contain ';' themselves, and centres and geoms need at least as many
            // parts as names, because all three are indexed by i.
            String[] names=jsonObject.getString("DistrictNames").split(";");
            String[] centres=jsonObject.getString("DistrictCentres").split(";");
            String[] geoms=jsonObject.getString("DistrictGeometries").split(";");
            for (int i=0;i<names.length;i++){
                districtStructureDefinition.districtNames.add(names[i]);
                districtStructureDefinition.districtCentresLatLonString.add(centres[i]);
                districtStructureDefinition.districtGeometryLatLonString.add(geoms[i]);
            }
            // Strings are turned into coordinate structures only after every district has been
            // added.
            DistrictStructure ds = new DistrictStructure();
            districtStructureDefinition.districtCentresLatLonVector = ds.stringToLatLonVec(districtStructureDefinition.districtCentresLatLonString);
            districtStructureDefinition.districtGeometryLatLonVector = ds.stringToLatLonArray(districtStructureDefinition.districtGeometryLatLonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return districtStructureDefinition;
    }
}
