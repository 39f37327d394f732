/*
 * STAND-IN for the maps library, whose renderer needs the Google Play services app that these
 * machines lack. It draws no map: SupportMapFragment lists the titles of the markers on it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
