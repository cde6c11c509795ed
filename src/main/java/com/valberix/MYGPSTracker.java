/*
 * Constructing the tracker picks the newest last-known fix among the enabled location providers.
 * Check canGetLocation before reading coordinates, because the getters read that fix directly. It
 * stays null when no provider has a fix or the permission is missing.
 */
package com.valberix;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** The device's last known location, the newest fix of the enabled providers. */
public class MYGPSTracker {

    private Location location;

    public MYGPSTracker(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // Only a fix with a later timestamp replaces the one already chosen, and providers
                // without a fix are skipped.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission leaves no fix, so canGetLocation reports false.
            location = null;
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
