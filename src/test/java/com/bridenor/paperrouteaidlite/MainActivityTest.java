/*
 * Starts the main activity and checks the pager titles, that both pages exist and show zero
 * counts, and that a log folder is made. It also checks that the two menu items start the
 * new-customer and search screens, and that destroying the activity cancels both pages' ad timers.
 */
package com.bridenor.paperrouteaidlite;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends RouteAidTest {

    @Test
    public void startShowsBothPagesAndTheMenuOpensNewCustomerAndSearch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Map", pager.getAdapter().getPageTitle(0));
        assertEquals("Daily Route", pager.getAdapter().getPageTitle(1));
        assertEquals("location Count 0", text(page(activity, MapFragment.class), R.id.tvLocCount));
        assertEquals("Red:       0", text(page(activity, DailyRouteFragment.class), R.id.tvLocCountred));
        // Starting the app creates a log folder inside the test directory.
        assertTrue(new File(dir, "log").isDirectory());

        // RoboMenu lets the test inflate the real menu and pick its items without a window.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("New Customer", menu.getItem(0).getTitle());
        assertEquals("Search", menu.getItem(1).getTitle());
        activity.onOptionsItemSelected(menu.getItem(0));
        Intent newCustomer = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewCustomerActivity.class.getName(), newCustomer.getComponent().getClassName());
        activity.onOptionsItemSelected(menu.getItem(1));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), search.getComponent().getClassName());

        // Closing the app stops both pages' ad timers.
        Timer[] timers = {ReflectionHelpers.getField(page(activity, MapFragment.class), "adtimer"),
                ReflectionHelpers.getField(page(activity, DailyRouteFragment.class), "adtimer")};
        controller.destroy();
        for (Timer timer : timers) {
            // java.util.Timer throws IllegalStateException when asked to schedule on a cancelled
            // timer, so the throw proves that each timer was cancelled.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0));
        }
    }
}
