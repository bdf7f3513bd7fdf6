/*
 * Stand-in for Amazon's ad targeting options (see AdLayout): keeps the geo-location flag.
 */
package com.amazon.device.ads;

public class AdTargetingOptions {
    private boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enable) {
        geoLocation = enable;
        return this;
    }
}
