/*
 * Stateless float conversions. Each length method divides by the number of metres in the target
 * unit, each area method divides by the square of that number, and temperature uses F = C × 9 / 5
 * + 32.
 */
package com.example.dnovichman.test5;

/**
 * Converts metres and square metres to the other length units, and Celsius to Fahrenheit.
 */
public class UnitsConverter {

    /**
     * The exact sizes of the foot, the international mile and the acre in metres, held as floats.
     */
    private final float METERS_PER_FOOT = 0.3048f;
    private final float METERS_PER_MILE = 1609.344f;
    private final float SQUARE_METERS_PER_ACRE = 4046.8564224f;

    public float meterToKm(float meter) { return meter / 1000f; }

    public float meterToCm(float meter) { return meter * 100f; }

    public float meterToFt(float meter) { return meter / METERS_PER_FOOT; }

    public float meterToMile(float meter) { return meter / METERS_PER_MILE; }

    public float meterToKmSq(float squareMeter) { return squareMeter / 1000000f; }

    public float meterToCmSq(float squareMeter) { return squareMeter * 10000f; }

    /**
     * Squares the foot factor, so 1 ft² = 0.09290304 m² and 100 m² gives about 1076.4 ft².
     */
    public float meterToFtSq(float squareMeter) { return squareMeter / (METERS_PER_FOOT * METERS_PER_FOOT); }

    public float meterToMileSq(float squareMeter) { return squareMeter / (METERS_PER_MILE * METERS_PER_MILE); }

    public float meterToAcre(float squareMeter) { return squareMeter / SQUARE_METERS_PER_ACRE; }

    /**
     * For example, 100 °C gives 100 × 9 / 5 + 32 = 212 °F.
     */
    public float centigradeToFahrenheit(float centigrade) { return centigrade * 9f / 5f + 32f; }
}
