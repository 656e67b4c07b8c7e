package com.example.dnovichman.test5;

/**
 * Holds the districts of one country read by DatabaseReadCountries.
 */
class ThreadDataCountry {

    DistrictStructureDefinition districtStructureDefinition;

    /**
     * Keeps the given definition itself, so later changes to it show here.
     */
    ThreadDataCountry(DistrictStructureDefinition districtStructureDefinition)
    {
        this.districtStructureDefinition = districtStructureDefinition;
    }
}
