package com.bridenor.paperrouteaidlite;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the device's geocoder, a service that Robolectric does not answer synchronously:
 * finds the places a test gives it, by the exact text looked up.
 */
@Implements(Geocoder.class)
public class GeocoderStandIn {
    static final Map<String, Address> PLACES = new HashMap<>();

    static void place(String name, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.put(name, address);
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> found = new ArrayList<>();
        if (PLACES.containsKey(locationName)) {
            found.add(PLACES.get(locationName));
        }
        return found;
    }
}
