/*
 * Defines translucent ARGB colours for area and place types and turns a type description into an
 * eight-digit hex string. Type2DToColourGoogle picks the colour of the first keyword the type
 * contains and reorders the channels. It then drops the computed alpha and puts a fixed FF prefix
 * in its place.
 */
package com.example.dnovichman.test5;

import android.graphics.Color;

public class ProgramColours  {

    /**
     * Each colour is built as Color.argb(alpha, red, green, blue). Many types share argb(100, 6,
     * 87, 193) with residentialColour, so they give the same string as an unmatched type.
     */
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

    public String Type2DToColourGoogle(String type) {
        String hexColor;
        int colour, red, green, blue, alpha;

        // Keywords are tested in this order and are case-sensitive, so the first match wins:
        // Hospital Residential gets hospitalColour. type must be non-null, and an unmatched type
        // falls back to residentialColour.
        if (type.contains("Hospital"))
            colour = hospitalColour;
        else if (type.contains("Residential"))
            colour = residentialColour;
        else if (type.contains("Restricted"))
            colour = restrictedColour;
        else if (type.contains("Apartments"))
            colour = apartmentColour;
        else if (type.contains("Business"))
            colour = businessColour;
        else if (type.contains("Police"))
            colour = policeColour;
        else if (type.contains("Restaurant"))
            colour = restaurantColour;
        else if (type.contains("School"))
            colour = schoolColour;
        else if (type.contains("National"))
            colour = nationalParksColour;
        else if (type.contains("Petrol"))
            colour = petrolColour;
        else if (type.contains("Church"))
            colour = churchColour;
        else if (type.contains("Mosque"))
            colour = mosqueColour;
        else if (type.contains("Bank"))
            colour = bankColour;
        else if (type.contains("Hotel"))
            colour = hotelColour;
        else if (type.contains("Pharmacy"))
            colour = pharmacyColour;
        else if (type.contains("Library"))
            colour = libraryColour;
        else if (type.contains("Market"))
            colour = marketColour;
        else
            colour = residentialColour;

        // Swap the red and blue channels
        red = Color.red(colour);
        green = Color.green(colour);
        blue = Color.blue(colour);
        alpha = Color.alpha(colour);
        colour = Color.argb(alpha, blue, green, red);

        // Masking with 0xFFFFFF keeps the three colour bytes and drops alpha. hospitalColour (50,
        // 0, 255, 247) becomes (50, 247, 255, 0) and formats as F7FF00.
        hexColor = String.format("%06X", (0xFFFFFF & colour));

        // The result is always eight hex digits: FF followed by the original blue, green and red
        // bytes, so hospitalColour returns FFF7FF00.
        return "FF"+hexColor;
    }
}
