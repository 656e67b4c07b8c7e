package com.example.dnovichman.test5;

import android.graphics.Color;

/**
 * Fill colours for map overlays by place type, as ARGB ints.
 */
public class ProgramColours  {

    public int restrictedColour = Color.argb(50, 255, 0, 0);
    public int unverifiedrestrictedColour= Color.argb(30, 255, 165, 0);
    public int residentialColour =  Color.argb(100, 6, 87, 193);
    public int unverifiedresidentialColour =  Color.argb(30, 143, 188, 143);

    public int hospitalColour = Color.argb(50, 0, 255, 247);
    public int apartmentColour = Color.argb(75, 0, 130, 0);
    public int nationalParksColour = Color.argb(20, 0, 255, 102);
    public int policeColour = Color.argb(50, 141, 15, 145);
    public int restaurantColour = Color.argb(100, 6, 87, 193);
    public int schoolColour = Color.argb(100, 0, 0, 255);
    public int businessColour = Color.argb(100, 6, 87, 193);
    public int bankColour = Color.argb(100, 6, 87, 193);
    public int hotelColour = Color.argb(100, 6, 87, 193);
    public int marketColour = Color.argb(100, 6, 87, 193);
    public int pharmacyColour = Color.argb(100, 6, 87, 193);
    public int libraryColour = Color.argb(100, 6, 87, 193);
    public int churchColour = Color.argb(100, 6, 87, 193);
    public int mosqueColour = Color.argb(100, 6, 87, 193);
    public int petrolColour = Color.argb(100, 6, 87, 193);

    /**
     * The first keyword found in type wins, so the test order matters: a type containing both
     * "Hospital" and "School" gets the hospital colour. An unmatched type falls back to the
     * residential colour.
     */
    public String Type2DToColourGoogle(String type) {
        String hexColor;
        int outString, red, green, blue, alpha;

        if (type.contains("Hospital"))
            outString = hospitalColour;
        else if (type.contains("Residential"))
            outString = residentialColour;
        else if (type.contains("Restricted"))
            outString = restrictedColour;
        else if (type.contains("Apartments"))
            outString = apartmentColour;
        else if (type.contains("Business"))
            outString = businessColour;
        else if (type.contains("Police"))
            outString = policeColour;
        else if (type.contains("Restaurant"))
            outString = restaurantColour;
        else if (type.contains("School"))
            outString = schoolColour;
        else if (type.contains("National"))
            outString = nationalParksColour;
        else if (type.contains("Petrol"))
            outString = petrolColour;
        else if (type.contains("Church"))
            outString = churchColour;
        else if (type.contains("Mosque"))
            outString = mosqueColour;
        else if (type.contains("Bank"))
            outString = bankColour;
        else if (type.contains("Hotel"))
            outString = hotelColour;
        else if (type.contains("Pharmacy"))
            outString = pharmacyColour;
        else if (type.contains("Library"))
            outString = libraryColour;
        else if (type.contains("Market"))
            outString = marketColour;
        else
            outString = residentialColour;

        // Swap the red and blue channels
        red = Color.red(outString);
        green = Color.green(outString);
        blue = Color.blue(outString);
        alpha = Color.alpha(outString);
        // Red and blue swap places so the hex below reads in blue-green-red order.
        outString = Color.argb(alpha, blue, green, red);

        // Masking drops alpha, so the result is always "FF" plus six hex digits, fully opaque
        // whatever alpha the colour had; hospitalColour gives "FFF7FF00".
        hexColor = String.format("%06X", (0xFFFFFF & outString));

        return "FF"+hexColor;
    }
}
