package com.example.dnovichman.test5;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Reads the body of an HTTP GET as a String.
 */
public class DownloadUrl {

    public String readUrl(String myUrl) throws IOException {
        // Spaces in the address are sent encoded, as the phone's HTTP client does.
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(myUrl.replace(" ", "%20")).openConnection();
        try {
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            byte[] data = inputStream.readAllBytes();
            inputStream.close();
            // The body is decoded as UTF-8, whatever charset the server names.
            return new String(data, StandardCharsets.UTF_8);
        } finally {
            // Runs whether the read returns or throws, so the connection is released on both
            // paths.
            urlConnection.disconnect();
        }
    }
}
