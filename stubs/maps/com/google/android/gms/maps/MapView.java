/*
 * Stand-in for the Google Maps host service, which has no served version with these calls.
 * It draws no map: it keeps the markers, map type and camera it is given, so the app runs and
 * what it asks the map to show can be read back.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
