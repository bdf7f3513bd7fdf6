/*
 * Stand-in for Google Maps' MarkerOptions (see com.google.android.gms.maps.GoogleMap).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    private String snippet;
    private BitmapDescriptor icon;
    private boolean draggable;
    private float alpha = 1.0F;

    /**
     * Accepts null here, unlike Google Maps, which throws because a marker needs a position.
     */
    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions snippet(String text) {
        snippet = text;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }

    public MarkerOptions draggable(boolean value) {
        draggable = value;
        return this;
    }

    public MarkerOptions alpha(float value) {
        alpha = value;
        return this;
    }
}
