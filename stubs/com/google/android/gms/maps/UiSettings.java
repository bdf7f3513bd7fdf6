/*
 * Stand-in for Google Maps' UiSettings (see GoogleMap): keeps the zoom-controls flag.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
