/*
 * Base for the app's Robolectric tests: before each test it marks external storage mounted and
 * gives MapFragment the "Route Aid" folder there, and write and read resolve file names against
 * that same folder. The other helpers start MainActivity, find its pages, reach each page's map,
 * pull markers and listeners out of the map's private fields by reflection, and fill in spinners
 * and text fields, running the main looper after a spinner change.
 */
package com.bridenor.paperrouteaidlite;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: mounted external storage with the app's folder, its files, and the map
 * stand-in's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RouteAidTest {
    protected File dir;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "Route Aid");
        MapFragment.setFileDirectory(dir.getPath() + "/");
    }

    /**
     * Ends every row with CRLF, so rows "x" and "y" give "x\r\ny\r\n" and no rows give an empty
     * file; folders in the name, such as log/, are made first.
     */
    protected void write(String name, String... rows) throws IOException {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        StringBuilder text = new StringBuilder();
        for (String row : rows) {
            text.append(row).append("\r\n");
        }
        Files.write(file.toPath(), text.toString().getBytes());
    }

    /**
     * readAllLines splits on CR, LF or CRLF and drops them, so rows stored by write come back
     * unchanged; a missing file throws.
     */
    protected List<String> read(String name) throws IOException {
        return Files.readAllLines(new File(dir, name).toPath());
    }

    /** Today's route log, as the Daily Route page names it. */
    protected static String todaysLog() {
        // Uses the clock and default time zone at call time, so the name changes at midnight.
        return "log/" + new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault()).format(new Date()) + ".txt";
    }

    /** A schedule with a delivery today only, or every day but today. */
    protected static String schedule(boolean today) {
        // DAY_OF_WEEK counts from 1 for Sunday, so on a Tuesday (3) index 2 flips: true gives
        // "0010000" and false gives "1101111".
        char[] days = (today ? "0000000" : "1111111").toCharArray();
        days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] = today ? '1' : '0';
        return new String(days);
    }

    protected static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static <T extends Fragment> T page(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    protected static GoogleMap map(Fragment page, int id) {
        // Throws NullPointerException when no child fragment has that id.
        return ((SupportMapFragment) page.getChildFragmentManager().findFragmentById(id)).getMap();
    }

    protected static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : markers(map)) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    protected static List<Marker> markers(GoogleMap map) {
        // This is the map's own list, not a copy, so changing it changes the map.
        return ReflectionHelpers.getField(map, "markers");
    }

    protected static Marker marker(GoogleMap map, String title) {
        // With duplicate titles the first marker is returned; an unknown title gives index -1, and
        // get throws.
        return markers(map).get(titles(map).indexOf(title));
    }

    protected static <T> T listener(GoogleMap map, String name) {
        return ReflectionHelpers.getField(map, name);
    }

    protected static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                // Idles the looper so the spinner's selection callback has run before the caller
                // checks the result.
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static List<String> rows(String... rows) {
        return Arrays.asList(rows);
    }
}
