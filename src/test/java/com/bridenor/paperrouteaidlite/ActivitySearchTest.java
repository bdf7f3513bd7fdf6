/*
 * Exercises the search screen by writing master file rows, typing into the search box, pressing
 * search and reading the result list's adapter. The first test expects matching on the address to
 * ignore case, results to stay in file order with the address text as each item, a row's delete
 * button to remove just that entry, and a long press to start CustomerActivity with the full
 * matched row. The second test expects the typed text to act as a regular expression, with an
 * unbalanced pattern listing nothing.
 */
package com.bridenor.paperrouteaidlite;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ActivitySearchTest extends RouteAidTest {
    /**
     * Fields in order are status, day flags starting with Sunday, address, latitude, longitude,
     * tag, time and colour number.
     */
    private static final String ELM = ",1111111,1 Elm St,39.1,-84.5,gate,00:00,2,";
    private static final String OAK = ",1111111,2 Oak Ave,39.2,-84.6,dog,00:00,1,";
    private static final String ELMWOOD = "Vac,0111110,3 Elmwood Dr,39.3,-84.7,,00:00,4,";

    private static ListAdapter search(ActivitySearch activity, String text) {
        ((EditText) activity.findViewById(R.id.etSearch)).setText(text);
        activity.findViewById(R.id.btnsearch).performClick();
        return ((ListView) activity.findViewById(R.id.listsearch)).getAdapter();
    }

    @Test
    public void searchListsMatchesDeleteDropsOneAndLongPressOpensTheCustomer() throws Exception {
        write("master_file.txt", ELM, OAK, ELMWOOD);
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listsearch);

        // eLM finds 1 Elm St and 3 Elmwood Dr but not 2 Oak Ave, so case is ignored and a partial
        // match counts.
        ListAdapter found = search(activity, "eLM");
        assertEquals(2, found.getCount());
        assertEquals("1 Elm St", found.getItem(0));
        assertEquals("3 Elmwood Dr", found.getItem(1));

        View row = found.getView(0, null, list);
        row.findViewById(R.id.action_delete1).performClick();
        assertEquals(1, found.getCount());
        assertEquals("3 Elmwood Dr", found.getItem(0));

        // After the delete, list position 0 holds 3 Elmwood Dr, so the long press must open that
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(),
                activity.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals(ELMWOOD, open.getStringExtra(MapFragment.EXTRA_MESSAGE));
    }

    @Test
    public void noMatchOrABadPatternListsNothing() throws Exception {
        write("master_file.txt", ELM, OAK);
        ActivitySearch activity = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        assertEquals(1, search(activity, "oak").getCount());
        assertEquals(0, search(activity, "maple").getCount());
        // The dot matches any character, so o.k still finds Oak, while (oak is not a valid pattern
        // and yields an empty list.
        assertEquals(1, search(activity, "o.k").getCount());
        assertEquals(0, search(activity, "(oak").getCount());
    }
}
