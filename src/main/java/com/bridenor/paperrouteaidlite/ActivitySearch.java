/*
 * Lets the user search the route's master file and open a matching customer. Pressing the search
 * button gives the list a fresh adapter. loadFromFile then scans each line of master_file.txt in
 * the "Route Aid" folder of external storage against the entered text and fills custlist4 with the
 * matching rows as Customer objects, and resetItems copies their addresses into the adapter. A
 * long press on a list entry looks up the customer in custlist4 by that address and starts the
 * customer screen with the row's text as an extra. custlist4 is shared state read by both the
 * adapter and the long-press handler, so it must be loaded before resetItems runs.
 */
package com.bridenor.paperrouteaidlite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivitySearch extends Activity {

    /**
     * Key under which the long-press handler passes the selected customer's comma-separated row to
     * the customer screen.
     */
    public final static String EXTRA_MESSAGE = "com.bridenor.paperrouteaidlite.CustListFragment.MESSAGE";

    /**
     * Customers whose master-file row matched the last search; loadFromFile clears and refills it,
     * and the adapter and long-press handler read it.
     */
    public List<Customer> custlist4;
    public List<String> rawlist4;
    /**
     * Full path of the master file, built in onCreate from the external storage root; being
     * static, it is shared by every instance of this activity.
     */
    private static String masterFileName4;
    private String fileDirectory4;

    private EditText etsearch;
    private Button btnSearch;
    private ListView mListView4;
    private EnhancedListAdapter mAdapter4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        fileDirectory4 = Environment.getExternalStorageDirectory().getPath()+"/Route Aid/";
        masterFileName4 = fileDirectory4 + "master_file.txt";

        custlist4 = new ArrayList<>();
        // A failure while looking up views or attaching listeners is swallowed, so any handlers
        // after the failing step are simply not set.
        try {
            mListView4 = (ListView) findViewById(R.id.listsearch);
            etsearch = (EditText) findViewById(R.id.etSearch);
            btnSearch = (Button) findViewById(R.id.btnsearch);

            mAdapter4 = new EnhancedListAdapter();
            mListView4.setAdapter(mAdapter4);

            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String data = etsearch.getText().toString();
                    // An empty search box does nothing, so the previous results stay on screen.
                    if (data!=null && !data.equals("")) {
                        try {
                            // A new adapter starts with an empty item list; resetItems only
                            // appends, so reusing the old adapter would add the new matches after
                            // the old ones.
                            mAdapter4 = new EnhancedListAdapter();
                            mListView4.setAdapter(mAdapter4);
                            loadFromFile(data);
                        } catch (Exception e) {
                        }
                        // Runs even if loading threw, so the list shows whatever custlist4 holds
                        // at that point, possibly nothing.
                        try {
                            mAdapter4.resetItems();
                        } catch (Exception e) {
                        }
                    }
                }
            });

            // A short tap does nothing; opening a customer takes a long press.
            mListView4.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view,
                                                int position, long id) {
                        }
                    }
            );

            mListView4.setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                       int position, long id) {
                            try {
                                Intent openCustomer = new Intent("com.bridenor.paperrouteaidlite.CustomerActivity");
                                // Linear scan for the first customer whose address equals the
                                // pressed entry's text; if two customers share an address, the
                                // earlier one is chosen.
                                for (int i = 0; i < custlist4.size(); i++) {
                                    if (custlist4.get(i).getAddress().equals(mAdapter4.getItem(position))) {
                                        openCustomer.putExtra(EXTRA_MESSAGE, custlist4.get(i).toString());
                                        // Setting i past the size ends the loop right after the
                                        // first match.
                                        i = custlist4.size() + 1;
                                    }
                                }
                                // Started even when no address matched, in which case the intent
                                // carries no extra.
                                startActivity(openCustomer);

                            } catch (Exception e) {
                            }

                            // Returning true consumes the long press so no short-click follows.
                            return true;
                        }
                    }
            );
        } catch (Exception ignored) {
        }
    }

    /* return true if external storage readable */
    public boolean isExternalStorageReadable() {
        // Either mounted state is enough, because the search only reads the file.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private void loadFromFile(String data) {
        // Cleared first, so unreadable storage or a missing file leaves an empty result rather
        // than the previous search.
        custlist4.clear();
        if (isExternalStorageReadable()) {
            try {
                File myInFile4 = new File(masterFileName4);
                FileInputStream fIn = new FileInputStream(myInFile4);
                BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
                try {
                    String dataRow = myReader.readLine();
                    while (dataRow != null) {
                        // Matching runs on the trimmed line, but the untrimmed line is what gets
                        // parsed into the Customer.
                        String stringToSearch = dataRow.trim();

                        // The search text is a case-insensitive regular expression, so characters
                        // such as '.' or '(' act as pattern syntax. A malformed pattern throws
                        // here and ends the search with nothing found.
                        Pattern p = Pattern.compile(data, Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(stringToSearch);

                        // find() accepts a match anywhere in the row, not just in the address; for
                        // example "main" matches a row with address "12 Main St" and also one
                        // whose tag contains "main".
                        if (m.find()) {
                            // add to list
                            Customer cust = new Customer(dataRow);
                            custlist4.add(cust);
                        }
                        dataRow = myReader.readLine();
                    }
                } catch (IOException | RuntimeException ignored) {
                }
                try {
                    fIn.close();
                    myReader.close();
                } catch (IOException ignored) {
                }
            } catch (FileNotFoundException ignored) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_activity_search, container, false);
            return rootView;
        }
    }

    /*
    *
    * Adapter and holder classes for the search list view
    *
     */

    private class EnhancedListAdapter extends BaseAdapter {

        /**
         * Addresses shown by the list, in custlist4 order when resetItems filled them; the
         * long-press handler maps a position back to a customer through this text.
         */
        private List<String> mItems4 = new ArrayList<>();

        /*
        * Function intended to be used with the search function of the app.
        * It should be called after new data is loaded.
         */
        void resetItems() {
            // Appends without clearing, which is why the search handler builds a new adapter
            // before calling this.
            for (int i = 0; i < custlist4.size(); i++) {
                try {
                    mItems4.add(custlist4.get(i).getAddress());
                } catch (Exception ignored) {
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItems4.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems4.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Only newly inflated rows get a delete listener and a holder; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {

                LayoutInflater inflator = (LayoutInflater) getBaseContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflator.inflate(R.layout.list_item_frag, parent, false);
                final View origView = convertView;
                convertView.findViewById(R.id.action_delete1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the holder at click time because a recycled
                        // row may now show a different entry. Removal only affects the adapter's
                        // list, not custlist4 or the file.
                        mItems4.remove(((ViewHolder) origView.getTag()).position4);

                        notifyDataSetChanged();
                    }
                });
                holder = new ViewHolder();
                assert convertView != null;
                holder.mTextView4 = (TextView) convertView.findViewById(R.id.tvText1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Updated on every bind so the delete button removes the entry this row currently
            // shows.
            holder.position4 = position;
            try {
                holder.mTextView4.setText(mItems4.get(position));
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Stored in each row view's tag, caching its text view and the position it was last bound
         * to.
         */
        private class ViewHolder {

            int position4;
            TextView mTextView4;

        }


    }

}
