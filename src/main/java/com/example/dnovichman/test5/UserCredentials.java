package com.example.dnovichman.test5;

import com.google.android.gms.maps.model.LatLng;

/**
 * The user's settings with their defaults, the release details, and the addresses of the servers
 * the app talks to.
 */
public class UserCredentials {

    // Settings kept in PaM/config.json
    public boolean userSharePosition = false;
    public double searchRadius = 10000;
    public int userGPSAccuracy = 5;
    public String userAccountType = "";
    public String userPreferredLengthUnit = "m";
    public String UserPreferredTemperatureUnit = "Centigrade";
    public int map_type_counter = 1;
    public boolean showMapScale = false;
    public String userCountry = "Sierra Leone";
    public String userDistrict = "Western Urban";
    public String currency = "Le";
    public int searchDatabaseType = 1;
    public boolean showMeasurementMarkers = false;

    // The user and the GPS fix
    public String userEmail = "";
    public int userGPSQuality = 0;
    public LatLng userLatLngPosition = new LatLng(0, 0);

    // Release
    public String releaseVersion = "1.0";
    public int buildNumber = 1;
    public String buildDate = "2026-12-12";

    // Largest KML file read, in thousands of bytes
    public int maxKMLInput = 500;

    // Servers
    public String pamDbString = "127.0.0.1";
    /**
     * This is built from pamDbString once, when the object is created. Changing pamDbString later
     * leaves this address as it was.
     */
    public String dataServerName = "jdbc:mysql://" + pamDbString + ":3306/sql9270086?autoReconnect=true&useSSL=false";
    public String databaseUserName = "pam";
    public String databasePassword = "pam";
    public String pamBaseUrl = "http://127.0.0.1:8089/";

    // Web services. A run on this machine sets -Dpam.services=http://127.0.0.1:8089/ and each of
    // these addresses then points at the stand-in server in stubs/, with the same path.
    public String googlePlacesUrl = service("https://maps.googleapis.com/maps/api/place/nearbysearch/json?");
    public String osmUrl = service("https://nominatim.openstreetmap.org/");
    public String routingUrl = service("http://www.yournavigation.org/api/1.0/gosmore.php?");
    public String weatherUrl = service("https://api.openweathermap.org/data/2.5/");
    public String googleApiKey = "";
    public String weatherApiKey = "";

    /**
     * With pam.services unset, the address comes back unchanged. Otherwise the scheme and host, up
     * to the first slash, are swapped for the property's value and the path is kept.
     */
    private static String service(String address) {
        String standIn = System.getProperty("pam.services");
        // The pattern needs a slash after the host, so an address without one is returned
        // unchanged. replaceFirst reads '$' and '\' in the property's value as replacement syntax.
        return standIn == null ? address : address.replaceFirst("^https?://[^/]+/", standIn);
    }
}
