/*
 * Stand-in for Google Maps' CircleOptions (see com.google.android.gms.maps.GoogleMap).
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int strokeColor;
    private int fillColor;
    /**
     * Defaults are zero here, while Google Maps starts with a black stroke 10 pixels wide.
     */
    private float strokeWidth;

    public CircleOptions center(LatLng point) {
        center = point;
        return this;
    }

    public CircleOptions radius(double meters) {
        radius = meters;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
