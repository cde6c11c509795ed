/*
 * Stand-in for the Google Maps host service, which has no served version with these calls.
 * It draws no map: it keeps the markers, map type and camera it is given, so the app runs and
 * what it asks the map to show can be read back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
