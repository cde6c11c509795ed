/*
 * Stand-in for the Google Maps host service, which has no served version with these calls.
 * It draws no map: it keeps the markers, map type and camera it is given, so the app runs and
 * what it asks the map to show can be read back.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public GoogleMap getMap() {
        return map;
    }
}
