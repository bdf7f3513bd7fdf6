/*
 * Holds one delivery customer and converts it to and from the comma-separated row format of the
 * route's master file. The string constructor splits a row field by field through the setters, and
 * toString writes the same fields back in the same order with a trailing comma, so a row read and
 * written again keeps its layout. The setters normalise input: empty time and marker colour become
 * defaults, a null status becomes empty, and short schedule codes expand into seven-character
 * patterns.
 */
package com.bridenor.paperrouteaidlite;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;

public class Customer {
    /**
     * Schedule given by every constructor that takes none; setSchedule stores the same value for
     * null.
     */
    private String defSched = "1111111";

    /*
     * When creating a customer without a schedule, it gets a default schedule of daily delivery.
     */
    private String schedule;
    private String status;

    private String address;             // address of customer
    private LatLng location;            // latitude and longitude of customer
    private String tag;                 // tag to describe customer if needed
    private String time;                // time for delivery, defaults to 00:00
    private String markerColor;              // color for marker on map

    /**
     * Location used by the no-argument constructor.
     */
    static final LatLng DEFAULT_LOCATION = new LatLng(39.99, -87.77);

    public Customer() {
        setStatus("");
        setSchedule(defSched);
        setAddress("");
        setLocation(DEFAULT_LOCATION);
        setTag("this is the default constructor");
        setTime("");
        setMarkerColor("1");
    }

    public Customer(String address, LatLng temploc) {
        setStatus("");
        setSchedule(defSched);
        setAddress(address);
        setLocation(temploc);
        setTag("");
        setTime("");
        setMarkerColor("1");
    }

    public Customer(String schedule, String address, double lat, double lng, String tag) {
        setStatus("");
        setSchedule(schedule);
        setAddress(address);
        setLocation(new LatLng(lat, lng));
        setTag(tag);
        setTime("");
        setMarkerColor("1");
    }

    public Customer(String status, String schedule, String address, double lat, double lng, String tag) {
        setStatus(status);
        setSchedule(schedule);
        setAddress(address);
        setLocation(new LatLng(lat, lng));
        setTag(tag);
        setTime("");
        setMarkerColor("1");
    }

    public Customer(LatLng temploc) {
        setStatus("");
        setSchedule(defSched);
        setAddress("");
        setLocation(temploc);
        setTag("");
        setTime("");
        setMarkerColor("1");
    }

    /**
     * Each step takes the text before the next comma, then drops it and that comma. Example:
     * "A,full,12 Main St,1.5,2.5,gate,07:30,3," gives status A, schedule 1111111, address 12 Main
     * St, location (1.5, 2.5), tag gate, time 07:30 and marker colour 3. The last field needs its
     * trailing comma, because a missing comma makes indexOf return -1 and substring throw.
     */
    public Customer(String data) {
        String dataRow = data;
        /**
         * Row format: status,schedule,address,lat,lng,tag,time,markerColor,
         */
        try {
            setStatus(dataRow.substring(0, dataRow.indexOf(",")));
            dataRow = dataRow.substring(dataRow.indexOf(",") + 1);
            setSchedule(dataRow.substring(0, dataRow.indexOf(",")));
            dataRow = dataRow.substring(dataRow.indexOf(",") + 1);
            setAddress(dataRow.substring(0, dataRow.indexOf(",")));
            dataRow = dataRow.substring(dataRow.indexOf(",") + 1);
            String lat = dataRow.substring(0, dataRow.indexOf(","));
            dataRow = dataRow.substring(dataRow.indexOf(",") + 1);
            String lng = dataRow.substring(0, dataRow.indexOf(","));
            // Both coordinates are parsed before the location is set, so a non-numeric value sets
            // neither.
            setLocation(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
            dataRow = dataRow.substring(dataRow.indexOf(",") + 1);
            setTag(dataRow.substring(0, dataRow.indexOf(",")));
            dataRow = dataRow.substring(dataRow.indexOf(",") + 1);
            setTime(dataRow.substring(0, dataRow.indexOf(",")));
            dataRow = dataRow.substring(dataRow.indexOf(",") + 1);
            setMarkerColor(dataRow.substring(0, dataRow.indexOf(",")));
        } catch (Exception e) {
            // Parsing stops at the first failure, and every field not yet set stays null; for
            // example, a bad latitude leaves location, tag, time and markerColor unset.
            e.printStackTrace();
        }
    }

    public void setTime(String substring) {
        // Empty input becomes "00:00"; any other text is kept as given.
        if (substring.equals("")) {
            time = "00:00";
        } else {
            time = substring;
        }
    }

    public void setMarkerColor(String substring) {
        if (substring.equals("")) {
            markerColor = "1";
        } else {
            markerColor = substring;
        }
    }

    public void setStatus(String substring) {
        if (substring == null) {
            status = "";
        } else {
            status = substring;
        }
    }

    /**
     * Known codes are matched ignoring case and replaced by a fixed pattern; "tw" and "tfss" give
     * the same one. Anything else, including an already expanded pattern, is stored as given, so
     * passing getSchedule's result back in keeps the schedule unchanged.
     */
    public void setSchedule(String substring) {
        if (substring == null) {
            schedule = "1111111";
        } else if (substring.equalsIgnoreCase("tw")) {
            schedule = "1000111";
        } else if (substring.equalsIgnoreCase("tfss")) {
            schedule = "1000111";
        } else if (substring.equalsIgnoreCase("st")) {
            schedule = "1000100";
        } else if (substring.equalsIgnoreCase("so")) {
            schedule = "1000000";

        } else if (substring.equalsIgnoreCase("d5")) {
            schedule = "0111110";
        } else if (substring.equalsIgnoreCase("d6")) {
            schedule = "0111111";
        } else if (substring.equalsIgnoreCase("full")) {
            schedule = "1111111";
        } else {
            schedule = substring;
        }
    }

    public void setAddress(String home) {
        address = home;
    }

    public void setLocation(LatLng point) {
        location = point;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMarkerColor() {
        return markerColor;
    }

    public String getStatus() {
        return status;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getTag() {
        return tag;
    }

    /**
     * The customer's detail file in the route folder: the address with ".txt". A slash in the
     * address becomes '_', so the file stays in that folder.
     */
    public String getFileName() {
        return getAddress().replace(File.separatorChar, '_') + ".txt";
    }

    /**
     * Takes a Customer parameter, so it overloads rather than overrides Object.equals, and calls
     * through Object, as in collections, compare identity instead. Schedule is compared ignoring
     * case, address exactly and location through LatLng.equals; status, tag, time and marker
     * colour play no part.
     */
    public boolean equals(Customer other) {
        return (this.getSchedule().equalsIgnoreCase(other.getSchedule()) &&
                this.getAddress().equals(other.getAddress()) &&
                this.getLocation().equals(other.getLocation())
        );
    }

    /**
     * Writes the layout the string constructor parses, including the trailing comma the last field
     * needs.
     */
    public String toString() {
        return getStatus()+","+
                getSchedule() +"," +
                getAddress() + "," +
                getLocation().latitude + "," +
                getLocation().longitude + "," +
                getTag() +","+
                getTime()+","+
                getMarkerColor() +",";
    }

    public String getTime() {
        return time;
    }
}
