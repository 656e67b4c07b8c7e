package com.example.dnovichman.test5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class GeometricCalculationsTest {

    private final GeometricCalculations calcs = new GeometricCalculations();

    // A 100 m by 100 m plot in Freetown: 0.000899 degrees of latitude and 0.000908 of longitude.
    private final ArrayList<Double> plotLats = new ArrayList<>(Arrays.asList(8.4800, 8.4800, 8.480899, 8.480899));
    private final ArrayList<Double> plotLons = new ArrayList<>(Arrays.asList(-13.2300, -13.229092, -13.229092, -13.2300));

    @Test
    public void surveyedPlotHasItsAreaAndOpenPerimeter() {
        // The 50 m² tolerance is half a percent of the 10,000 m² plot.
        assertEquals(10000, calcs.calculateArea(plotLats, plotLons), 50);
        // The perimeter sums consecutive edges only: three sides of the square.
        assertEquals(300, calcs.calculatePerimeter(plotLats, plotLons), 1);
        // Two points enclose no surface, so the area must be exactly zero.
        assertEquals(0, calcs.calculateArea(new ArrayList<>(plotLats.subList(0, 2)), new ArrayList<>(plotLons.subList(0, 2))), 0);
    }

    @Test
    public void inPolygonChecksEveryPointAgainstTheDistrict() {
        DistrictStructureDefinition sierraLeone = new DistrictStructure().initialiseWithSL();
        assertTrue(calcs.inPolygon(plotLats, plotLons, sierraLeone, "Western Urban"));
        assertFalse(calcs.inPolygon(plotLats, plotLons, sierraLeone, "Kenema"));
        // One point of the object outside the district is enough to refuse it.
        ArrayList<Double> lats = new ArrayList<>(plotLats);
        ArrayList<Double> lons = new ArrayList<>(plotLons);
        lats.add(7.88);
        lons.add(-11.19);
        assertFalse(calcs.inPolygon(lats, lons, sierraLeone, "Western Urban"));
    }
}
