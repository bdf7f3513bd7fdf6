/*
 * Adds customers through two screens: one geocodes the typed address fields, and the other takes
 * its point from the intent. A successful add appends a row to master_file.txt and writes a
 * details file of name, phone, address, city, state, zip, day flags, status and a Complaints:
 * line. It then toasts customer added and finishes. The form checks reject commas, a missing
 * address or zip, and an address the geocoder cannot place, and each rejection writes nothing.
 */
package com.bridenor.paperrouteaidlite;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Geocoder lookups are answered from GeocoderStandIn.PLACES by their exact query text.
 */
@Config(shadows = GeocoderStandIn.class)
public class NewCustomerActivityTest extends RouteAidTest {

    @Before
    public void makeFolder() {
        dir.mkdirs();
        // PLACES is static, so without this clear its entries would carry over between tests.
        GeocoderStandIn.PLACES.clear();
    }

    private static String add(Activity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.btnAddCustomer).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aTypedAddressIsGeocodedAndWritten() throws Exception {
        // The query is the address, city, state and zip, each followed by a space; the second
        // test's key shows that an empty city and state are left out.
        GeocoderStandIn.place("12 Main St Springfield IL 62701 ", 39.8, -89.6);
        NewCustomerActivity activity = Robolectric.buildActivity(NewCustomerActivity.class).setup().get();
        type(activity, R.id.etName, "Bo Park");
        type(activity, R.id.etPhone, "555-0101");
        type(activity, R.id.etAddress, "12 Main St");
        type(activity, R.id.etCity, "Springfield");
        type(activity, R.id.etState, "IL");
        type(activity, R.id.etZip, "62701");
        type(activity, R.id.etTag, "side door");
        // Monday and Wednesday give the flags 0101000, with Sunday first.
        activity.findViewById(R.id.etMon).performClick();
        activity.findViewById(R.id.etWed).performClick();
        ((Spinner) activity.findViewById(R.id.spColor3)).setSelection(4);

        assertEquals("customer added", add(activity));
        // Spinner position 4 becomes colour number 4, and the time starts at 00:00.
        assertEquals(rows(",0101000,12 Main St,39.8,-89.6,side door,00:00,4,"), read("master_file.txt"));
        assertEquals(rows("Bo Park", "555-0101", "12 Main St", "Springfield", "IL", "62701", "0101000", "",
                "Complaints:"), read("12 Main St.txt"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formChecksStopTheTypedAddressScreen() {
        GeocoderStandIn.place("12 Main St 62701 ", 39.8, -89.6);
        NewCustomerActivity activity = Robolectric.buildActivity(NewCustomerActivity.class).setup().get();
        type(activity, R.id.etTag, "a, b");
        type(activity, R.id.etAddress, "12 Main St");
        type(activity, R.id.etZip, "62701");
        assertEquals("please remove the comma", add(activity));
        type(activity, R.id.etTag, "");
        type(activity, R.id.etAddress, "12 Main St, Apt 2");
        assertEquals("please remove the comma", add(activity));
        type(activity, R.id.etAddress, "");
        assertEquals("enter an address", add(activity));
        type(activity, R.id.etAddress, "12 Main St");
        type(activity, R.id.etZip, "");
        assertEquals("enter a zip", add(activity));
        type(activity, R.id.etZip, "99999");
        // The zip 99999 makes a query the geocoder cannot place, so the add stops with no toast
        // and nothing is written.
        assertNull(add(activity));

        assertFalse(new File(dir, "master_file.txt").exists());
        assertFalse(new File(dir, "12 Main St.txt").exists());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCustomerIsAddedAtThePointPressedOnTheMap() throws Exception {
        MainActivity main = startMain();
        GoogleMap map = page(main, MapFragment.class).getmMap();
        this.<GoogleMap.OnMapLongClickListener>listener(map, "onMapLongClickListener")
                .onMapLongClick(new LatLng(41.5, -86.25));
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewCustomerActivityMap activity = Robolectric.buildActivity(NewCustomerActivityMap.class, intent).setup().get();

        type(activity, R.id.etName, "Cy");
        type(activity, R.id.etAddress, "7 Lake Rd");
        activity.findViewById(R.id.etSat).performClick();
        // No zip or geocoding is needed here, and the form's day boxes and colour replace the
        // row's every-day schedule and colour 1.
        assertEquals("customer added", add(activity));
        assertEquals(rows(",0000001,7 Lake Rd,41.5,-86.25,,00:00,0,"), read("master_file.txt"));
        assertEquals(rows("Cy", "", "7 Lake Rd", "", "", "", "0000001", "", "Complaints:"), read("7 Lake Rd.txt"));
        assertTrue(activity.isFinishing());
    }

    private static NewCustomerActivityMap openMapScreen() {
        Intent intent = new Intent("com.bridenor.paperrouteaidlite.NewCustomerActivityMap")
                .putExtra(MapFragment.EXTRA_MESSAGE2, new Customer(new LatLng(41.5, -86.25)).toString());
        return Robolectric.buildActivity(NewCustomerActivityMap.class, intent).setup().get();
    }

    @Test
    public void anAddressWithASlashIsAddedOnceWithItsDetails() throws Exception {
        NewCustomerActivityMap activity = openMapScreen();
        type(activity, R.id.etAddress, "7 1/2 Lake Rd");
        assertEquals("customer added", add(activity));
        assertEquals(rows(",0000000,7 1/2 Lake Rd,41.5,-86.25,,00:00,0,"), read("master_file.txt"));
        // The details file name swaps the slash for an underscore, while the address line inside
        // keeps the slash.
        assertEquals("7 1/2 Lake Rd", read("7 1_2 Lake Rd.txt").get(2));
    }

    @Test
    public void formChecksStopTheMapScreen() {
        NewCustomerActivityMap activity = openMapScreen();
        // An empty address is rejected, and so is an address containing a comma.
        assertEquals("enter an address", add(activity));
        type(activity, R.id.etAddress, "7 Lake Rd, Unit 3");
        assertEquals("please remove the comma", add(activity));

        assertFalse(new File(dir, "master_file.txt").exists());
        assertFalse(activity.isFinishing());
    }
}
