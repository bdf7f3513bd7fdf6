/*
 * Shows a two-page pager, position 0 the map page and position 1 the daily route page, each titled
 * from a string resource, plus an options menu whose two items start the new-customer and search
 * screens. The activity also keeps a master file reference handed to it through setMasterFile,
 * which nothing in this class reads back.
 */
package com.bridenor.paperrouteaidlite;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;

/**
 * The start: two pages, the map and the daily route, and a menu to add or search customers.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Set only through setMasterFile; MapFragmentTest expects it to name master_file.txt after a
     * marker drag has been saved.
     */
    private File masterFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The pager keeps the page beside the shown one, so both pages are created at start.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the daily route page, and getCount of 2 keeps
                // the pager to positions 0 and 1.
                if (position == 0) {
                    return new MapFragment();
                }
                return new DailyRouteFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Uses the same position mapping as getItem, so page 0 is titled as the map and
                // page 1 as the daily route.
                return getString(position == 0 ? R.string.title_map : R.string.title_daily_route);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_new_customer) {
            startActivity(new Intent(this, NewCustomerActivity.class));
            return true;
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, ActivitySearch.class));
            return true;
        }
        // Items other than the two handled here fall through to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }

    public void setMasterFile(File file) {
        masterFile = file;
    }
}
