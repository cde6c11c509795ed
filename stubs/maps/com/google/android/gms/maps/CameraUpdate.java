/*
 * Stand-in for the Google Maps host service, which has no served version with these calls.
 * It draws no map: it keeps the markers, map type and camera it is given, so the app runs and
 * what it asks the map to show can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
