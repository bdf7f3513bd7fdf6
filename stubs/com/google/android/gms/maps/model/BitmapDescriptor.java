/*
 * Stand-in for Google Maps' BitmapDescriptor (see com.google.android.gms.maps.GoogleMap): a
 * marker image, either the default marker in a hue or a bitmap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final float hue;
    private final Bitmap bitmap;

    BitmapDescriptor(float hue, Bitmap bitmap) {
        this.hue = hue;
        this.bitmap = bitmap;
    }
}
