/*
 * Reads the body at a URL and returns the display_name field of the JSON it holds, or "No Valid
 * Address" when the read or parse fails.
 */
package com.example.dnovichman.test5;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReverseGeocodeOSM {




    public String address(String myUrl) {

        DownloadUrl downloadUrl = new DownloadUrl();
        String outString = "No Valid Address";

        String data = "";

        try {
            // If the read throws, data stays empty, the JSON parse below then fails, and the
            // default text is returned.
            data = downloadUrl.readUrl(myUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Parse the JSON String and get the value of display_name string object
        try {
            JSONObject jObject = new JSONObject(data);
            outString = jObject.getString("display_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return outString;
    }

}
