/*
 * STAND-IN for the maps library, whose renderer needs the Google Play services app that these
 * machines lack. It draws no map: SupportMapFragment lists the titles of the markers on it.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;
    /** the view of the SupportMapFragment that holds this map, once it has one */
    TextView view;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void clear() {
        markers.clear();
        show();
    }

    /** Nothing to move: no map is drawn. */
    public void animateCamera(CameraUpdate update) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    void show() {
        if (view != null) {
            StringBuilder text = new StringBuilder();
            for (Marker marker : markers) {
                text.append("• ").append(marker.getTitle()).append('\n');
            }
            view.setText(text);
        }
    }
}
