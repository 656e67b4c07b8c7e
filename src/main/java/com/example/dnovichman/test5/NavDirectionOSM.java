/*
 * Holds one DrivingDirectionSummary, given at construction, in a package-private field.
 */
package com.example.dnovichman.test5;

class NavDirectionOSM {

    DrivingDirectionSummary drivingDirectionSummary;

    NavDirectionOSM(DrivingDirectionSummary drivingDirectionSummary)
    {
        this.drivingDirectionSummary = drivingDirectionSummary;
    }


}
