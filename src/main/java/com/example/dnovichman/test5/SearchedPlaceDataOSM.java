/*
 * Carries one NearbyPlaces object, fixed at construction.
 */
package com.example.dnovichman.test5;

class SearchedPlaceDataOSM {

    NearbyPlaces nearbyPlaces;

    SearchedPlaceDataOSM(NearbyPlaces nearbyPlaces) {
        this.nearbyPlaces = nearbyPlaces;
    }

}
