package com.bridenor.paperrouteaidlite;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends RouteAidTest {

    @Test
    public void startShowsBothPagesAndTheMenuOpensNewCustomerAndSearch() {
        MainActivity activity = startMain();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("Map", pager.getAdapter().getPageTitle(0));
        assertEquals("Daily Route", pager.getAdapter().getPageTitle(1));
        assertEquals("location Count 0", text(page(activity, MapFragment.class), R.id.tvLocCount));
        assertEquals("Red:       0", text(page(activity, DailyRouteFragment.class), R.id.tvLocCountred));
        assertTrue(new File(dir, "log").isDirectory());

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
    }
}
