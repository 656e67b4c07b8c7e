/*
 * Saves the user's settings from a UserCredentials object as a single JSON object in config.json
 * inside a PaM folder on external storage, and loads them back. readConfigFile is the entry point.
 * It first fills in the email of the device's first Google account. If the PaM folder is missing,
 * it creates the folder and writes the caller's current values as the starting file. If the folder
 * exists, it reads the stored values into the same object. The directory field is set only in
 * readConfigFile, and the first write in writeConfigFile depends on it, so the two are meant to be
 * called in that order. Errors are printed and never thrown.
 */
package com.example.dnovichman.test5;

import android.accounts.Account;
import android.accounts.AccountManager;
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

public class ConfigeFileHandler {
    /**
     * Set only by readConfigFile. writeConfigFile builds its first target path from this field,
     * while its second write rebuilds the path on its own.
     */
    private File directory=null;

    public UserCredentials readConfigFile(Context context, UserCredentials userCredentials)
    {
        // The email is refreshed on every call, before any file work, so the first-run branch
        // returns it too.
        userCredentials.userEmail=getEmailAddress(context);
        File path = Environment.getExternalStorageDirectory();
        // Whether the folder exists, not the file, decides the branch. A PaM folder without
        // config.json goes to readConfig, whose open fails, so the object comes back with only its
        // email updated.
        directory = new File(path + "/PaM");
        if (!directory.exists())
        {
            directory.mkdirs();
            // First run: config.json is seeded with whatever values the caller's object already
            // holds.
            writeConfigFile(userCredentials);
        }
        else
        {
            // readConfig fills in and returns the same object it was given, so this reassignment
            // keeps the caller's reference.
            userCredentials=readConfig(context,userCredentials);

        }
        return userCredentials;
    }

    public void writeConfigFile(UserCredentials userCredentials)
    {
        // Each key here must match the key read in readConfig, including the spelling
        // UserCredentialsPrefferedTemperatureUnit. If a key is renamed on one side only, the
        // getter in readConfig throws and every field after that key stops loading.
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("UseSharePosition",userCredentials.userSharePosition);
            jsonObject.put("SearchRadius",userCredentials.searchRadius);
            jsonObject.put("UserCredentialsGPSAccuracy",userCredentials.userGPSAccuracy);
            jsonObject.put("UserCredentialsAccountType",userCredentials.userAccountType);
            jsonObject.put("UserCredentialsPreferredLengthUnit",userCredentials.userPreferredLengthUnit);
            jsonObject.put("UserCredentialsPrefferedTemperatureUnit",userCredentials.UserPreferredTemperatureUnit);
            jsonObject.put("MapType",userCredentials.map_type_counter);
            jsonObject.put("ShowMapScale",userCredentials.showMapScale);
            jsonObject.put("UserDistrict",userCredentials.userDistrict);
            jsonObject.put("UserCountry",userCredentials.userCountry);
            jsonObject.put("UserCurrency",userCredentials.currency);
            jsonObject.put("SearchDatabaseType",userCredentials.searchDatabaseType);
            jsonObject.put("ShowMeasurementMarkers",userCredentials.showMeasurementMarkers);
        }
        catch (JSONException jsonEx)
        {
            // A failed put, such as one for a non-finite number, leaves only the keys added before
            // it, and that partial object is still written below.
            jsonEx.printStackTrace();
        }

        try
        {
            // Concatenating the File gives its path, e.g. /sdcard/PaM/config.json when external
            // storage is /sdcard.
            String configFile = directory + "/" + "config.json";

            // FileWriter without an append flag truncates the file, so it ends up holding just
            // this one JSON text.
            BufferedWriter writer = new BufferedWriter(new FileWriter(configFile));
            writer.write(jsonObject.toString());
            writer.close();
        }
        catch (Exception writeEx)
        {
            writeEx.printStackTrace();
        }

        // The same path is rebuilt from external storage, independent of the directory field, and
        // the same JSON is written a second time over the file.
        File path = Environment.getExternalStorageDirectory();
        File dir= new File(path + "/PaM");
        File file = new File(dir+"/config.json");
        // FileWriter creates a missing file by itself. A failure in createNewFile is printed, and
        // the write below is still attempted.
        if (!file.exists())
        {
            try
            {
                file.createNewFile();
            }
            catch (IOException createEx)
            {
                createEx.printStackTrace();
            }
        }
        try
        {
            FileWriter fileWriter = new FileWriter(file, false);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            // The writer was opened with append set to false, so this append writes the whole JSON
            // as the file's only content.
            bufferedWriter.append(jsonObject.toString());
            bufferedWriter.close();
        }
        catch (IOException appendEx)
        {
            appendEx.printStackTrace();
        }
    }

    /**
     * Returns the name of the first account whose type is com.google and skips every other account
     * type. Returns an empty string when no such account exists.
     */
    private String getEmailAddress(Context context)
    {
        String strGmail="";
        AccountManager accManager = AccountManager.get(context);
        Account acc[] = accManager.getAccounts();
        for (Account account: acc)
        {
            String possibleGmailEmail =account.name;
            String type = account.type;
            if (type.equals("com.google"))
            {
                strGmail = possibleGmailEmail;
                break;
            }
        }
        return strGmail;
    }

    /**
     * Loads config.json from the fixed PaM path into the given object and returns that object. On
     * an IO failure only the email has changed. On a JSON failure the fields before the missing or
     * mistyped key are updated and the rest keep their old values.
     */
    public UserCredentials readConfig(Context context, UserCredentials userCredentials)
    {
        userCredentials.userEmail=getEmailAddress(context);
        File path = Environment.getExternalStorageDirectory();
        File dir= new File(path + "/PaM");
        String filePath =dir+"/config.json";
        File file = new File(filePath);
        String json = null;
        try
        {

            // The file is opened through the content resolver with a file Uri, and the resulting
            // stream is read below.
            InputStream is = context.getContentResolver().openInputStream(Uri.fromFile(file));

            // The buffer is sized from available() and filled by a single read call. The whole
            // buffer is then decoded as UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        }
        catch (IOException ex) {
            ex.printStackTrace();
            return userCredentials;
        }

        try
        {
            // Fields are read in the same order they are written. getInt and getBoolean throw when
            // a key is missing or its value cannot be converted, and that ends the loading at that
            // key.
            JSONObject jsonObject = new JSONObject(json);
            userCredentials.userSharePosition=jsonObject.getBoolean("UseSharePosition");
            userCredentials.searchRadius=jsonObject.getInt("SearchRadius");
            userCredentials.userGPSAccuracy=jsonObject.getInt("UserCredentialsGPSAccuracy");
            userCredentials.userAccountType=jsonObject.getString("UserCredentialsAccountType");
            userCredentials.userPreferredLengthUnit=jsonObject.getString("UserCredentialsPreferredLengthUnit");
            userCredentials.UserPreferredTemperatureUnit=jsonObject.getString("UserCredentialsPrefferedTemperatureUnit");
            userCredentials.map_type_counter=jsonObject.getInt("MapType");
            userCredentials.showMapScale=jsonObject.getBoolean("ShowMapScale");
            userCredentials.userDistrict=jsonObject.getString("UserDistrict");
            userCredentials.userCountry=jsonObject.getString("UserCountry");
            userCredentials.currency=jsonObject.getString("UserCurrency");
            userCredentials.searchDatabaseType=jsonObject.getInt("SearchDatabaseType");
            userCredentials.showMeasurementMarkers=jsonObject.getBoolean("ShowMeasurementMarkers");
        }
        catch (JSONException jsonEx)
        {
            jsonEx.printStackTrace();
        }

        return userCredentials;
    }

}
