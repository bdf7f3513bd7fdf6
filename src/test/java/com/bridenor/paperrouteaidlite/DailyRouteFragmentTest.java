/*
 * Drives the daily route page through the main activity. The page loads today's log file, draws
 * each row on the map with counts per colour, and on refresh offers to build that log from the
 * master file. The tests cover building and declining the log, stamping a delivery time by
 * clicking a marker's info window and undoing it, camera moves from my location and follow, saving
 * the camera on pause, and skipping a malformed row. Map state is read back through marker titles
 * and fields of the map object.
 */
package com.bridenor.paperrouteaidlite;

import android.app.AlertDialog;
import android.location.Location;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DailyRouteFragmentTest extends RouteAidTest {
    private static final String ELM = ",1111111,1 Elm St,39.1,-84.5,gate,00:00,2,";
    private static final String OAK = ",1111111,2 Oak Ave,39.2,-84.6,dog,00:00,5,";

    private static void refresh(DailyRouteFragment page) {
        page.getView().findViewById(R.id.buttonRefresh).performClick();
        idle();
    }

    @Test
    public void todaysLogIsLoadedWithCountsPerColour() throws Exception {
        // Eight rows carry colour numbers 0 to 6 plus one extra, and the last row's status of 5:30
        // marks it as already delivered.
        write(todaysLog(), ",1111111,1 Elm St,39.1,-84.5,,00:00,0,", ",1111111,2 Oak Ave,39.2,-84.6,,00:00,5,",
                ",1111111,3 Pine Rd,39.3,-84.7,,00:00,1,", ",1111111,4 Ash Ct,39.4,-84.8,,00:00,2,",
                ",1111111,5 Fir Ln,39.5,-84.9,,00:00,3,", ",1111111,6 Yew Way,39.6,-85.0,,00:00,4,",
                ",1111111,7 Bay Rd,39.7,-85.1,,00:00,6,", "5:30,1111111,8 Gum St,39.8,-85.2,,00:00,1,");
        DailyRouteFragment page = page(startMain(), DailyRouteFragment.class);

        // Each label is padded with spaces before its count and compared exactly, and blue is the
        // only colour counted twice.
        assertEquals("Blue:      2", text(page, R.id.tvLocCountblue));
        assertEquals("Red:       1", text(page, R.id.tvLocCountred));
        assertEquals("Orange: 1", text(page, R.id.tvLocCountorange));
        assertEquals("White:    1", text(page, R.id.tvLocCountwhite));
        assertEquals("Green:    1", text(page, R.id.tvLocCountgreen));
        assertEquals("Violet:    1", text(page, R.id.tvLocCountviolet));
        GoogleMap map = map(page, R.id.map3);
        // There are seven markers for eight rows because the delivered 5:30 row gets none, while
        // all eight rows get a circle.
        assertEquals(7, markers(map).size());
        assertEquals(8, ((List<?>) ReflectionHelpers.getField(map, "circles")).size());
    }

    @Test
    public void refreshBuildsTodaysLogFromTheMasterFile() throws Exception {
        String today = "," + schedule(true) + ",1 Elm St,39.1,-84.5,gate,00:00,2,";
        // The blank line, the row built with schedule(false) and the Vac row are all left out of
        // the built log.
        write("master_file.txt", "", today, "," + schedule(false) + ",2 Oak Ave,39.2,-84.6,,00:00,1,",
                "Vac,1111111,3 Pine Rd,39.3,-84.7,,00:00,4,");
        DailyRouteFragment page = page(startMain(), DailyRouteFragment.class);

        refresh(page);
        // Refreshing with no log for today asks first, and the positive button builds the log.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(rows(today), read(todaysLog()));
        assertEquals("Daily Log Made", ShadowToast.getTextOfLatestToast());
        assertEquals(rows("1 Elm St"), titles(map(page, R.id.map3)));
    }

    @Test
    public void aLogThatCannotBeMadeIsNotLeftAsTodays() throws Exception {
        // With no master file the log cannot be built, and no file for today is left behind.
        DailyRouteFragment page = page(startMain(), DailyRouteFragment.class);
        refresh(page);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Daily Log not made", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(dir, todaysLog()).exists());
    }

    @Test
    public void refreshReloadsAnExistingLogAndNoMakesNone() throws Exception {
        write("master_file.txt", ELM);
        DailyRouteFragment page = page(startMain(), DailyRouteFragment.class);
        refresh(page);
        // Declining the dialog builds no log.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(new File(dir, todaysLog()).exists());

        ShadowAlertDialog.reset();
        write(todaysLog(), ELM, OAK);
        refresh(page);
        // When today's log already exists, refresh reloads it without asking, and both rows show.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(rows("1 Elm St", "2 Oak Ave"), titles(map(page, R.id.map3)));
    }

    @Test
    public void infoWindowClickStampsTheDeliveryAndUndoClearsIt() throws Exception {
        write(todaysLog(), ELM, OAK);
        DailyRouteFragment page = page(startMain(), DailyRouteFragment.class);
        GoogleMap map = map(page, R.id.map3);
        // A marker click centres the camera on that marker.
        this.<GoogleMap.OnMarkerClickListener>listener(map, "onMarkerClickListener").onMarkerClick(marker(map, "2 Oak Ave"));
        assertEquals(new LatLng(39.2, -84.6), map.getCameraPosition().target);

        // A leftover temp log must not block the save.
        write("tmplog.txt", "left by a failed save");
        this.<GoogleMap.OnInfoWindowClickListener>listener(map, "onInfoWindowClickListener")
                .onInfoWindowClick(marker(map, "2 Oak Ave"));
        List<String> log = read(todaysLog());
        assertEquals(ELM, log.get(0));
        // The status becomes the current time in 12-hour h:mm form, the row keeps its place in the
        // log, and its marker is removed.
        assertTrue(log.get(1), log.get(1).matches("(1[0-2]|[1-9]):[0-5][0-9],1111111,2 Oak Ave,.*"));
        assertEquals(rows("1 Elm St"), titles(map));

        page.getView().findViewById(R.id.btnUndo).performClick();
        // Undo restores the row text exactly and brings the marker back.
        assertEquals(rows(ELM, OAK), read(todaysLog()));
        assertEquals(rows("1 Elm St", "2 Oak Ave"), titles(map));
    }

    @Test
    public void myLocationAndFollowMoveTheCamera() {
        DailyRouteFragment page = page(startMain(), DailyRouteFragment.class);
        GoogleMap map = map(page, R.id.map3);
        CheckBox follow = (CheckBox) page.getView().findViewById(R.id.cbFollow2);
        // The follow box stays hidden until my location is turned on.
        assertEquals(View.INVISIBLE, follow.getVisibility());

        page.getView().findViewById(R.id.cbMyLoc2).performClick();
        assertTrue(map.isMyLocationEnabled());
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        float zoom = map.getCameraPosition().zoom;
        Location here = new Location("gps");
        here.setLatitude(40.5);
        here.setLongitude(-85.5);
        here.setBearing(90);
        // With follow on, a location change moves the camera target and bearing to the fix while
        // the zoom stays as it was.
        this.<GoogleMap.OnMyLocationChangeListener>listener(map, "onMyLocationChangeListener").onMyLocationChange(here);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(new LatLng(40.5, -85.5), camera.target);
        assertEquals(90, camera.bearing, 0);
        assertEquals(zoom, camera.zoom, 0);
    }

    @Test
    public void cameraIsSavedAndReadBack() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        DailyRouteFragment page = page(first.get(), DailyRouteFragment.class);
        map(page, R.id.map3).animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition(new LatLng(40.25, -86.5), 14, 0, 0)));
        first.pause();
        // The settings file holds four lines: false, then latitude, longitude and zoom.
        assertEquals(rows("false", "40.25", "-86.5", "14.0"), read("paperroutesettingsfiledr.txt"));

        // A fresh main activity reads that file and starts the camera at the saved point and zoom.
        page = page(startMain(), DailyRouteFragment.class);
        assertEquals(new LatLng(40.25, -86.5), map(page, R.id.map3).getCameraPosition().target);
        assertEquals(14.0f, map(page, R.id.map3).getCameraPosition().zoom, 0);
    }

    @Test
    public void aMalformedRowIsReportedAndTheOthersStillShow() throws Exception {
        // A blank line and a row whose latitude is north sit between two good rows.
        write(todaysLog(), ELM, "", ",1111111,9 Bad St,north,-84.5,,00:00,1,", OAK);
        DailyRouteFragment page = page(startMain(), DailyRouteFragment.class);

        // The bad row is named in a toast, and the good rows still get their markers.
        assertEquals("failed to load customer 9 Bad St", ShadowToast.getTextOfLatestToast());
        assertEquals(rows("1 Elm St", "2 Oak Ave"), titles(map(page, R.id.map3)));
    }
}
