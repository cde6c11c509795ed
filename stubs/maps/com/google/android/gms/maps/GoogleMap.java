/*
 * Stand-in for the Google Maps host service, which has no served version with these calls.
 * It draws no map: it keeps the markers, map type and camera it is given, so the app runs and
 * what it asks the map to show can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private int mapType = MAP_TYPE_NORMAL;
    private CameraUpdate camera;

    public void setMapType(int type) {
        mapType = type;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return markers;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public CameraUpdate getCamera() {
        return camera;
    }
}
