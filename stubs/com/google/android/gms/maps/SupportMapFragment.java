/*
 * Stand-in for Google Maps' SupportMapFragment (see GoogleMap): a fragment whose view is a plain
 * placeholder and whose getMap() returns its GoogleMap stand-in.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(170, 210, 170));
        return placeholder;
    }

    public final GoogleMap getMap() {
        return map;
    }
}
