/*
 * STAND-IN for the maps library, whose renderer needs the Google Play services app that these
 * machines lack. It draws no map: SupportMapFragment lists the titles of the markers on it.
 */
package com.google.android.gms.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
