/*
 * Drives the map page through the main activity using master-file rows. It checks which customers
 * each day-spinner layer shows, the map-type spinner, the update button, and the traffic,
 * my-location and follow boxes. It also covers saving the selected day and the camera on pause,
 * and the marker, drag and long-press handlers. Customers on the map are read back as marker
 * titles from getmMap. Saved state goes to a settings file that a fresh main activity reads back,
 * falling back to today's weekday and a fixed camera when the file is unreadable.
 */
package com.bridenor.paperrouteaidlite;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapFragmentTest extends RouteAidTest {
    private static final String ELM = ",1111111,1 Elm St,39.1,-84.5,gate,00:00,2,";
    /**
     * The code d6 expands to Monday through Saturday.
     */
    private static final String OAK = ",d6,2 Oak Ave,39.2,-84.6,dog,00:00,1,";
    /**
     * PINE is on vacation, and ASH is scheduled only on Sunday, the first flag.
     */
    private static final String PINE = "Vac,1111111,3 Pine Rd,39.3,-84.7,,00:00,4,";
    private static final String ASH = ",1000000,4 Ash Ct,39.4,-84.8,,00:00,0,";

    private static Spinner spinner(MapFragment page, int id) {
        return (Spinner) page.getView().findViewById(id);
    }

    @Test
    public void dayLayerShowsThatDaysCustomersAndCountsThem() throws Exception {
        write("master_file.txt", ELM, OAK, PINE, ASH);
        MapFragment page = page(startMain(), MapFragment.class);

        // Saturday shows Elm and Oak, leaving out Pine for its vacation and Ash for its day.
        select(spinner(page, R.id.day_spinner), "Saturday");
        assertEquals(rows("1 Elm St", "2 Oak Ave"), titles(page.getmMap()));
        assertEquals("location Count 2", text(page, R.id.tvLocCount));
    }

    @Test
    public void otherLayersShowCurrentAllOrVacationCustomers() throws Exception {
        // The blank line between rows is skipped in every layer.
        write("master_file.txt", ELM, OAK, "", PINE, ASH);
        MapFragment page = page(startMain(), MapFragment.class);
        Spinner day = spinner(page, R.id.day_spinner);

        select(day, "Sunday");
        assertEquals(rows("1 Elm St", "4 Ash Ct"), titles(page.getmMap()));
        // All Current is every row not on vacation, All is every row, and On Vacation is only the
        // Vac rows.
        select(day, "All Current");
        assertEquals(rows("1 Elm St", "2 Oak Ave", "4 Ash Ct"), titles(page.getmMap()));
        select(day, "All");
        assertEquals(rows("1 Elm St", "2 Oak Ave", "3 Pine Rd", "4 Ash Ct"), titles(page.getmMap()));
        select(day, "On Vacation");
        assertEquals(rows("3 Pine Rd"), titles(page.getmMap()));
        assertEquals("location Count 1", text(page, R.id.tvLocCount));
    }

    @Test
    public void layersSetTheMapTypeAndUpdateReloadsTheFile() throws Exception {
        write("master_file.txt", ELM);
        MapFragment page = page(startMain(), MapFragment.class);
        Spinner layers = spinner(page, R.id.layers_spinner);

        String[] names = {"Hybrid", "Satellite", "Terrain", "Normal"};
        int[] types = {GoogleMap.MAP_TYPE_HYBRID, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN,
                GoogleMap.MAP_TYPE_NORMAL};
        for (int i = 0; i < names.length; i++) {
            select(layers, names[i]);
            // mapType is read straight from the map object to confirm that each spinner name sets
            // the matching map type.
            assertEquals(names[i], types[i], (int) ReflectionHelpers.getField(page.getmMap(), "mapType"));
        }

        select(spinner(page, R.id.day_spinner), "All");
        // The file changes after the layer is chosen, so the new row shows only because the update
        // button rereads it.
        write("master_file.txt", ELM, PINE);
        page.getView().findViewById(R.id.btnUpdate).performClick();
        assertEquals(rows("1 Elm St", "3 Pine Rd"), titles(page.getmMap()));
    }

    @Test
    public void currentLogLayerShowsTheLogTheDailyRoutePageMade() throws Exception {
        write("master_file.txt", ELM);
        DailyRouteFragment route = page(startMain(), DailyRouteFragment.class);
        route.getView().findViewById(R.id.buttonRefresh).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // ASH is added after the log was built and must not appear, because the Current Log layer
        // reads today's log and not the master file.
        write("master_file.txt", ELM, ASH);

        MapFragment page = page(startMain(), MapFragment.class);
        select(spinner(page, R.id.day_spinner), "Current Log");
        page.getView().findViewById(R.id.btnUpdate).performClick();
        assertEquals(rows("1 Elm St"), titles(page.getmMap()));
    }

    @Test
    public void trafficMyLocationAndFollowBoxes() throws Exception {
        MapFragment page = page(startMain(), MapFragment.class);
        GoogleMap map = page.getmMap();
        CheckBox follow = (CheckBox) page.getView().findViewById(R.id.cbFollow);

        page.getView().findViewById(R.id.traffic).performClick();
        assertTrue((boolean) ReflectionHelpers.getField(map, "trafficEnabled"));
        page.getView().findViewById(R.id.cbMyLoc).performClick();
        assertTrue(map.isMyLocationEnabled());
        follow.performClick();
        Location here = new Location("gps");
        here.setLatitude(40.5);
        here.setLongitude(-85.5);
        this.<GoogleMap.OnMyLocationChangeListener>listener(map, "onMyLocationChangeListener").onMyLocationChange(here);
        assertEquals(new LatLng(40.5, -85.5), map.getCameraPosition().target);

        // Turning my location off also unchecks and hides the follow box.
        page.getView().findViewById(R.id.cbMyLoc).performClick();
        assertFalse(map.isMyLocationEnabled());
        assertFalse(follow.isChecked());
        assertEquals(View.INVISIBLE, follow.getVisibility());
    }

    @Test
    public void dayAndCameraAreSavedOnPauseAndReadBack() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MapFragment page = page(first.get(), MapFragment.class);
        select(spinner(page, R.id.day_spinner), "Friday");
        page.getmMap().animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(40.25, -86.5), 12, 0, 0)));
        first.pause();
        // Friday is stored as 6, followed by latitude, longitude and zoom.
        assertEquals(rows("6", "40.25", "-86.5", "12.0"), read("paper route settings file.txt"));

        page = page(startMain(), MapFragment.class);
        assertEquals("Friday", spinner(page, R.id.day_spinner).getSelectedItem());
        assertEquals(new LatLng(40.25, -86.5), page.getmMap().getCameraPosition().target);
        assertEquals(12.0f, page.getmMap().getCameraPosition().zoom, 0);

        // An unreadable settings file falls back to today's weekday name and a camera at 39, -83.
        write("paper route settings file.txt", "x");
        page = page(startMain(), MapFragment.class);
        String today = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
        assertEquals(today, spinner(page, R.id.day_spinner).getSelectedItem());
        assertEquals(new LatLng(39, -83), page.getmMap().getCameraPosition().target);
    }

    @Test
    public void markerInfoWindowDragAndLongPress() throws Exception {
        write("master_file.txt", ELM, ASH);
        MainActivity activity = startMain();
        MapFragment page = page(activity, MapFragment.class);
        select(spinner(page, R.id.day_spinner), "All");
        GoogleMap map = page.getmMap();

        // An info window click opens CustomerActivity with that marker's full row.
        this.<GoogleMap.OnInfoWindowClickListener>listener(map, "onInfoWindowClickListener")
                .onInfoWindowClick(marker(map, "1 Elm St"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals(ELM, open.getStringExtra(MapFragment.EXTRA_MESSAGE));

        Marker ash = marker(map, "4 Ash Ct");
        GoogleMap.OnMarkerDragListener drag = listener(map, "onMarkerDragListener");
        drag.onMarkerDragStart(ash);
        // The marker's position is set directly so that the drag end sees the new coordinates.
        ReflectionHelpers.setField(ash, "position", new LatLng(39.45, -84.85));
        drag.onMarkerDrag(ash);
        // A leftover temp log must not stop the drag from being saved.
        write("tmplog.txt", "left by a failed save");
        drag.onMarkerDragEnd(ash);
        // Only the dragged row's coordinates change, and the main activity is handed the master
        // file.
        assertEquals(rows(ELM, ",1000000,4 Ash Ct,39.45,-84.85,,00:00,0,"), read("master_file.txt"));
        assertEquals(new File(dir, "master_file.txt"), ReflectionHelpers.getField(activity, "masterFile"));

        this.<GoogleMap.OnMapLongClickListener>listener(map, "onMapLongClickListener")
                .onMapLongClick(new LatLng(41.5, -86.25));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewCustomerActivityMap.class.getName(),
                activity.getPackageManager().resolveActivity(add, 0).activityInfo.name);
        // A long press on the map offers a new row at that point with every day set, a blank
        // address, time 00:00 and colour 1.
        assertEquals(",1111111,,41.5,-86.25,,00:00,1,", add.getStringExtra(MapFragment.EXTRA_MESSAGE2));
    }
}
