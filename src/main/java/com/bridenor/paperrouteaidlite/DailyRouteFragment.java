/*
 * Shows the day's delivery log on a map, lets deliveries be marked and undone, and writes every
 * change back to a dated log file on external storage. onCreateView builds today's log path, wires
 * the buttons and map listeners, then fills custlist3 from the file with loadFromFile and draws it
 * with updateMap. Tapping a marker's info window stamps that customer's status with the time,
 * rewrites the whole file through updateLogFile and remembers the customer in undoDeliv; Undo
 * clears that status, then reloads and redraws. A missing log can be built from the master file by
 * makelog, and the camera position and follow flag are saved in onPause and onStop and restored in
 * onStart and onResume.
 */
package com.bridenor.paperrouteaidlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DailyRouteFragment extends Fragment {

    /**
     * Holds the customers of today's log in file order. loadFromFile clears and refills it,
     * updateLogFile writes it back line by line, and updateMap draws from it.
     */
    public List<Customer> custlist3;

    private GoogleMap mMap3; // Might be null if Google Play services APK is not
    // available.
    private boolean myloc;
    /**
     * Read by the location listener on every fix; when true, the camera tracks the device. It is
     * set only from the Follow checkbox through updateFollowMe, and saveSettings writes it as the
     * first settings line.
     */
    private boolean follow3;
    private CheckBox mFollowMeCheckbox3;
    private CheckBox mMyLocCheckbox3;
    /**
     * Today's log path: fileDirectory3 + "log/" + reportDate3 + ".txt". makelog, updateLogFile and
     * both buttons all use this same path.
     */
    private String logFileStr3;
    private CameraPosition cameraPosition3;
    private String fileDirectory3;

    /**
     * Reset by updateMap and raised only in addMarkers, so they count pending (undelivered)
     * customers per colour, not delivered ones.
     */
    public int locationCountBlue;
    public int locationCountRed;
    public int locationCountWhite;
    public int locationCountOrange;
    public int locationCountGreen;
    public int locationCountViolet;

    private TextView loccountblue;
    private TextView loccountred;
    private TextView loccountwhite;
    private TextView loccountorange;
    private TextView loccountgreen;
    private TextView loccountviolet;

    /**
     * The last customer marked delivered from an info window. Each new delivery replaces it and
     * Undo sets it back to null, so only one step can be undone.
     */
    private Customer undoDeliv;
    private Button btnNewLog;
    private Button btnUNDO;
    private View DailyRouteView;

    private AdLayout adView;
    private AdTargetingOptions adoptions;
    private Timer adtimer;
    /**
     * Milliseconds between ad reloads; 30000 is 30 seconds.
     */
    public static final int Ad_Delay = 30000;
    private String reportDate3;
    public static final String EXTRA_MESSAGE = "com.bridenor.paperrouteaidlite.CustListFragment.MESSAGE";

    private static final Drawable TRANSPARENT_DRAWABLE = new ColorDrawable(Color.TRANSPARENT);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts with an empty list and both location flags off; the list is filled
        // from the log file at the end of this method.
        custlist3 = new ArrayList<>();
        myloc = false;
        follow3 = false;

        try {
            // An inflation error is printed and not rethrown.
            DailyRouteView = inflater.inflate(
                    R.layout.fragment_daily_route, container, false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            // The map lives in a child fragment, so the child fragment manager is searched, not
            // the activity's.
            mMap3 = ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map3)).getMap();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The first ad request; the timer below requests again at once and then every Ad_Delay ms.
        adView = (AdLayout) DailyRouteView.findViewById(R.id.adview);
        adoptions = new AdTargetingOptions()
                .enableGeoLocation(true);
        adView.loadAd(adoptions);
        adtimer = new Timer();
        // A delay of 0 refreshes right away, on top of the loadAd above, and then every Ad_Delay
        // ms. The task runs on the Timer's own thread and posts the load to the ad view's UI
        // thread.
        adtimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAd();
                    }
                });
            }
        }, 0, Ad_Delay);

        loccountblue = (TextView) DailyRouteView.findViewById(R.id.tvLocCountblue);
        loccountred = (TextView) DailyRouteView.findViewById(R.id.tvLocCountred);
        loccountwhite = (TextView) DailyRouteView.findViewById(R.id.tvLocCountwhite);
        loccountorange = (TextView) DailyRouteView.findViewById(R.id.tvLocCountorange);
        loccountviolet = (TextView) DailyRouteView.findViewById(R.id.tvLocCountviolet);
        loccountgreen = (TextView) DailyRouteView.findViewById(R.id.tvLocCountgreen);

        // A starting view at zoom 5. onStart then calls loadSettings, which replaces it with the
        // saved or default position.
        cameraPosition3 = new CameraPosition.Builder()
                .target(new LatLng(39.762932378468946, -94.18959498405457)).zoom(5)
                .bearing(0).tilt(0).build();
        mMap3.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition3));

        // Creates the log folder, and any missing parents, so that makelog and updateLogFile can
        // create files in it.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Route Aid/log/");

        if (!dir.exists() || !dir.isDirectory()) {

            try {
                dir.mkdirs();
            } catch (Exception e) {


                e.printStackTrace();
            }
        }

        // Ends with a slash, so file names are appended directly, as in "log/", "tmplog.txt" and
        // "tmpsettings.txt".
        fileDirectory3 = Environment.getExternalStorageDirectory().getPath() + "/Route Aid/";

        // Gives a four-digit year, two-digit month and two-digit day joined by underscores. It is
        // computed once per view, so the log path stays the same until the view is rebuilt.
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
        Date today = Calendar.getInstance().getTime();
        reportDate3 = df.format(today);


        logFileStr3 = fileDirectory3 + "log/" + reportDate3 + ".txt";
        btnUNDO = (Button) DailyRouteView.findViewById(R.id.btnUndo);
        btnUNDO.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Does nothing until a delivery has been recorded since the last undo.
                if (getUndoDeliv() != null) {
                    try {
                        for (int i = 0; i < custlist3.size(); i++) {
                            try {
                                // Customers are matched by address, so the first entry with the
                                // same address is the one restored. Clearing its status turns it
                                // back into a pending customer for updateMap.
                                if (custlist3.get(i).getAddress().equals(getUndoDeliv().getAddress())) {
                                    custlist3.get(i).setStatus("");
                                    updateLogFile();
                                    setUndoDeliv(null);
                                    // Setting i past the end ends the loop after the first match,
                                    // acting as a break.
                                    i = (custlist3.size() + 1);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    // Reloads the list from the rewritten file and redraws, so the restored
                    // customer shows a marker again. This happens even when no address matched.
                    File logFile = new File(logFileStr3);
                    if (logFile.exists()) {

                        try {
                            loadFromFile(logFile);
                            updateMap();
                        } catch (Exception e) {


                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // Refresh: reloads today's log if it exists, otherwise offers to build it from the master
        // file.
        btnNewLog = (Button) DailyRouteView.findViewById(R.id.buttonRefresh);
        btnNewLog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File logFile = new File(logFileStr3);
                if (logFile.exists()) {

                    try {
                        loadFromFile(logFile);
                        updateMap();
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {

                    try {
                        // Asks first, so a refresh never builds a log without the user agreeing.
                        AlertDialog.Builder builder = new AlertDialog.Builder(DailyRouteView.getContext());
                        builder.setTitle("Confirm");
                        builder.setMessage("Do you want to make a new log file?");
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // makelog returns null on failure; loadFromFile has already
                                    // cleared the list when it then throws, the catch below takes
                                    // it, and updateMap is skipped.
                                    File logFile = makelog();
                                    loadFromFile(logFile);
                                    updateMap();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Runs for each location fix while the my-location layer is on.
        mMap3.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

            @Override
            public void onMyLocationChange(Location location) {

                if (mMap3.isMyLocationEnabled()) {

                }
                if (follow3) {
                    // The camera turns to the fix's bearing but keeps the current zoom and tilt,
                    // so the user's zoom survives following.
                    float bearing = location.getBearing();
                    LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    CameraPosition newpos = new CameraPosition(myLocation, mMap3.getCameraPosition().zoom, mMap3.getCameraPosition().tilt, bearing);
                    mMap3.animateCamera(CameraUpdateFactory.newCameraPosition(newpos));
                }
            }
        });

        // A tapped marker is centred at zoom 15, facing north and flat.
        mMap3.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                try {
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)).zoom(15)
                            .bearing(0).tilt(0).build();
                    mMap3.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false keeps the map's default tap handling, which opens the marker's
                // info window.
                return false;
            }
        });
        // The on-screen zoom buttons are turned on.
        mMap3.getUiSettings().setZoomControlsEnabled(true);
        // Marks a customer delivered. The marker title is the customer's address, set in
        // addMarkers, and that is how the customer is found.
        mMap3.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {


            @Override
            public void onInfoWindowClick(Marker marker) {


                try {
                    for (int i = 0; i < custlist3.size(); i++) {
                        try {
                            // Only the first customer with a matching address is stamped; the loop
                            // ends after it.
                            if (custlist3.get(i).getAddress().equals(marker.getTitle())) {
                                // Calendar.HOUR is the 12-hour field, from 0 to 11, with no AM or
                                // PM. For example 9:05 gives hour 9 and min 5, so "9:05"; half
                                // past twelve gives hour 0, shown as "12:30".
                                Calendar c = Calendar.getInstance();
                                int hour = c.get(Calendar.HOUR);
                                int min = c.get(Calendar.MINUTE);
                                String timetmp = "";
                                if (hour < 1) {
                                    timetmp = "12:";
                                } else {
                                    timetmp = hour + ":";
                                }
                                if (min < 10) {
                                    timetmp = timetmp + "0" + min;
                                } else {
                                    timetmp = timetmp + min;
                                }
                                // Any non-empty status counts as delivered in updateMap and
                                // makelog.
                                custlist3.get(i).setStatus(timetmp);

                                updateLogFile();
                                // Only the marker is removed here. The pending circle stays until
                                // the next updateMap, which then draws the delivered circle in its
                                // place.
                                marker.remove();
                                // Saves the customer for a one-step undo and replaces any earlier
                                // entry.
                                setUndoDeliv(custlist3.get(i));
                                i = custlist3.size() + 1;
                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });

        // set up listeners for map options
        DailyRouteView.findViewById(R.id.cbFollow2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateFollowMe();
            }
        });
        DailyRouteView.findViewById(R.id.cbMyLoc2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateMyLoc();
            }
        });

        // If today's log does not exist, loadFromFile catches the FileNotFoundException and leaves
        // the list empty, so the map starts with no customers.
        File logFile3 = new File(logFileStr3);

        loadFromFile(logFile3);
        updateMap();


        return DailyRouteView;
    }

    /**
     * onPause and onStop both save. Each save rewrites the whole file, so saving twice gives the
     * same result.
     */
    public void onPause() {
        super.onPause();
        saveSettings();
    }

    public void onStop() {
        super.onStop();
        saveSettings();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad timer belongs to this view; a new view starts its own.
        adtimer.cancel();
    }

    /**
     * Called on the UI thread through adView.post from the timer task, with the same targeting
     * options as the first load.
     */
    public void refreshAd() {

        adView.loadAd(adoptions);

    }

    /**
     * Builds today's log from master_file.txt by copying the lines of customers with an empty
     * status who are scheduled for today. It returns the new file, or null after removing the
     * partial file on any failure. The refresh dialog calls it only when no log exists.
     */
    private File makelog() {
        File newLogFile;
        try {
            newLogFile = new File(logFileStr3);

            // createNewFile leaves an existing file alone, and the stream below opens in append
            // mode, so the copied lines go after any content already there.
            newLogFile.createNewFile();
            newLogFile.setWritable(true);
            File masterFile = new File(Environment.getExternalStorageDirectory()
                    + "/Route Aid/master_file.txt");

            FileInputStream fIn = new FileInputStream(masterFile);
            FileOutputStream fOut = new FileOutputStream(newLogFile, true);
            BufferedReader myReader = new BufferedReader(new InputStreamReader(
                    fIn));
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            String dataRow;
            // The day is read once, so every line is tested against the same day even if the loop
            // crosses midnight.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            while ((dataRow = myReader.readLine()) != null) {
                // Blank lines are skipped, as in loadFromFile.
                if (dataRow.trim().equals("")) {
                    continue;
                }
                Customer tmpCust = new Customer(dataRow);
                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so substring(day - 1, day)
                // picks one character of the schedule. On a Tuesday, day is 3 and the third
                // character is checked. Only customers with an empty status and a '1' for today
                // are copied. A schedule shorter than day characters throws, and the catch below
                // then removes the log and returns null.
                if (tmpCust.getStatus().equals("") && tmpCust.getSchedule().substring(day - 1, day).equalsIgnoreCase("1")) {
                    // The line is written back through Customer.toString, not copied raw, so it
                    // takes the same format that updateLogFile writes.
                    myOutWriter.append(tmpCust.toString() + "\r\n");
                }

            }
            fIn.close();
            myReader.close();
            myOutWriter.close();
            fOut.close();
            Toast.makeText(DailyRouteView.getContext(), "Daily Log Made",
                    Toast.LENGTH_SHORT).show();
            return newLogFile;


        } catch (Exception e) {
            // Any failure, including a missing master file, removes the partial log, so the next
            // refresh asks again, and returns null. Callers must handle a null file.
            new File(logFileStr3).delete();
            Toast.makeText(DailyRouteView.getContext(), "Daily Log not made",
                    Toast.LENGTH_SHORT).show();
            return null;
        }

    }

    /**
     * Writes four lines in this order: the follow flag, latitude, longitude and zoom. loadSettings
     * reads them back in the same order. The data goes to tmpsettings.txt first and then replaces
     * the settings file by delete and rename.
     */
    private void saveSettings() {
        try {
            // The extra slash gives a doubled separator, which java.io.File collapses, so this
            // names the same file that loadSettings reads.
            File settingsfile = new File(fileDirectory3
                    + "/paperroutesettingsfiledr.txt");
            if (!settingsfile.exists()) {
                settingsfile.createNewFile();
                settingsfile.setWritable(true);
            }
            File tmpset = new File(fileDirectory3 + "tmpsettings.txt");
            tmpset.createNewFile();
            tmpset.setWritable(true);
            FileOutputStream fOut = new FileOutputStream(tmpset, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            myOutWriter.append(this.isFollow() + "\r\n");
            CameraPosition mMyCam = mMap3.getCameraPosition();
            double latitude = mMyCam.target.latitude;
            myOutWriter.append(latitude + "\r\n");
            double longitude = mMyCam.target.longitude;
            myOutWriter.append(longitude + "\r\n");
            myOutWriter.append(mMyCam.zoom + "\r\n");
            myOutWriter.close();
            fOut.close();
            // The rename runs only if the delete worked. If the delete fails, the old settings
            // stay and tmpsettings.txt is left behind.
            boolean deleted = settingsfile.delete();
            if (deleted) {
                tmpset.renameTo(settingsfile);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Restores the camera from the settings file with bearing and tilt set to 0. A missing file
     * gives a fixed view at zoom 4, and an unreadable or short file gives a point at 39, -83 at
     * zoom 4. Both cases end with the camera animated to cameraPosition3.
     */
    private void loadSettings() {
        File settingsfile = new File(fileDirectory3
                + "paperroutesettingsfiledr.txt");
        if (settingsfile.exists()) {

            try {
                FileInputStream fIn = new FileInputStream(settingsfile);
                BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
                // Reading past the end of the file makes readLine return null, and the trim then
                // throws into the catch, so a file with fewer than four lines falls back to the
                // default view.
                boolean fol = Boolean.parseBoolean(myReader.readLine().trim());
                String lat = myReader.readLine();
                String lng = myReader.readLine();
                String zoom = myReader.readLine();
                cameraPosition3 = new CameraPosition.Builder()
                        .target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))).zoom(Float.parseFloat(zoom))
                        .bearing(0).tilt(0).build();
                myReader.close();
                fIn.close();
            } catch (Exception e) {
                cameraPosition3 = new CameraPosition.Builder()
                        .target(new LatLng(39, -83)).zoom(4)
                        .bearing(0).tilt(0).build();
                mMap3.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition3));
                e.printStackTrace();
            }
        } else {
            cameraPosition3 = new CameraPosition.Builder()
                    .target(new LatLng(39.762932378468946, -94.18959498405457)).zoom(4)
                    .bearing(0).tilt(0).build();

        }
        mMap3.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition3));
    }

    /**
     * getView is the view returned from onCreateView, so the checkboxes inflated there are found
     * here. The map must be set before loadSettings moves its camera.
     */
    @Override
    public void onStart() {
        super.onStart();
        mFollowMeCheckbox3 = (CheckBox) getView().findViewById(R.id.cbFollow2);
        mMyLocCheckbox3 = (CheckBox) getView().findViewById(R.id.cbMyLoc2);


        setUpMapIfNeeded();
        loadSettings();

    }


    @Override
    public void onResume() {
        // Redraws from the list already in memory without reading the file again, then reapplies
        // the saved camera and the checkbox states. Any failure is shown as a long toast with the
        // exception message.
        super.onResume();
        setUpMapIfNeeded();
        if (mMap3 != null) {
            try
            {
            updateMap();

            try {
                loadSettings();
                // updateMyLoc may uncheck Follow, and updateFollowMe runs right after it, so
                // follow3 then matches the checkbox.
                updateMyLoc();
                updateFollowMe();
            } catch (Exception e) {
                Toast.makeText(DailyRouteView.getContext(), "update follow and my loc: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(DailyRouteView.getContext(), "load and update section: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
            }

    }

    public String getLogFileStr3() {
        return logFileStr3;
    }

    public boolean isMyLoc() {
        return myloc;
    }

    public void setMyLoc(boolean fol) {
        this.myloc = fol;
    }

    public boolean isFollow() {
        return follow3;
    }

    public void setFollow(boolean fol) {
        this.follow3 = fol;
    }

    public void setLogFileStr3(String logFileStr3) {
        this.logFileStr3 = logFileStr3;
    }

    /**
     * Checks if the map is ready (which depends on whether the Google Play
     * services APK is available. This should be called prior to calling any
     * methods on GoogleMap.
     */
    private boolean checkReady() {
        if (mMap3 == null) {

            return false;
        }
        return true;
    }

    /**
     * Called when the Follow Me checkbox is clicked.
     */
    private void updateFollowMe() {
        // Only stores the flag; the location listener reads it on the next fix.
        if (!checkReady()) {
            return;
        }
        setFollow(mFollowMeCheckbox3.isChecked());
    }

    /**
     * Called when the My Location checkbox is clicked.
     */
    private void updateMyLoc() {
        if (!checkReady()) {
            return;
        }
        // Turning my-location off also unchecks and hides Follow, so Follow can only be chosen
        // while the location layer is on. follow3 itself changes only when updateFollowMe runs.
        mMap3.setMyLocationEnabled(mMyLocCheckbox3.isChecked());
        if (mMyLocCheckbox3.isChecked()) {

            mFollowMeCheckbox3.setVisibility(View.VISIBLE);
        } else {
            mFollowMeCheckbox3.setChecked(false);
            mFollowMeCheckbox3.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rewrites the whole log from custlist3, one Customer.toString per line ending in CRLF, which
     * loadFromFile can parse back. The data is written to tmplog.txt and then put in place by
     * delete and rename.
     */
    private void updateLogFile() {
        try {

            File tmpFile = new File(fileDirectory3 + "tmplog.txt");
            File logfile3 = new File(logFileStr3);

            tmpFile.createNewFile();
            tmpFile.setWritable(true);
            // Overwritten, so a tmplog.txt left by an earlier failed swap adds nothing.
            FileOutputStream fOut = new FileOutputStream(tmpFile);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            for (int i = 0; i < custlist3.size(); i++) {
                myOutWriter.append(custlist3.get(i).toString() + "\r\n");

            }
            myOutWriter.close();
            fOut.close();
            // If the delete fails, the rename is skipped, the old log stays as it was, and the
            // change remains only in memory.
            boolean deleted = logfile3.delete();
            if (deleted) {
                tmpFile.renameTo(logfile3);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds every overlay from custlist3. A customer with an empty status gets a labelled
     * marker and a circle and is counted; any other customer gets only a circle and is not
     * counted. An error on one customer is printed and the rest are still drawn.
     */
    private void updateMap() {
        mMap3.clear();
        locationCountBlue = 0;
        locationCountRed = 0;
        locationCountWhite = 0;
        locationCountOrange = 0;
        locationCountGreen = 0;
        locationCountViolet = 0;

        for (int i = 0; i < custlist3.size(); i++) {
            try {
                if (custlist3.get(i).getStatus().equalsIgnoreCase("")) {
                    addMarkers(custlist3.get(i));


                } else {
                    drawCircle(custlist3.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The spaces in these labels line up the counts on screen.
        loccountblue.setText("Blue:      " + locationCountBlue);
        loccountred.setText("Red:       " + locationCountRed);
        loccountorange.setText("Orange: " + locationCountOrange);
        loccountwhite.setText("White:    " + locationCountWhite);
        loccountviolet.setText("Violet:    " + locationCountViolet);
        loccountgreen.setText("Green:    " + locationCountGreen);


    }

    /**
     * True only when the storage is mounted for reading and writing.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Also accepts read-only storage, since loading only needs to read.
     */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * The list is cleared first, so unreadable storage or a missing file leaves it empty rather
     * than stale. Blank lines are skipped, and a line that Customer cannot parse is reported in a
     * toast and skipped, so the rest of the file still loads.
     */
    private void loadFromFile(File file) {
        custlist3.clear();
        if (isExternalStorageReadable()) {
            try {

                FileInputStream fIn = new FileInputStream(file);
                BufferedReader myReader = new BufferedReader(
                        new InputStreamReader(fIn));
                String dataRow;


                try {
                    while ((dataRow = myReader.readLine()) != null) {
                        if (!dataRow.trim().equals("")) {
                            try {
                                Customer cust = new Customer(dataRow);
                                custlist3.add(cust);
                            } catch (Exception e) {
                                Toast.makeText(DailyRouteView.getContext(), "Error with customer info: " + dataRow,
                                        Toast.LENGTH_LONG).show();

                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fIn.close();
                    myReader.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        }
    }

    //Draws a circle on the map of designated color on the map
    private void drawCircle(Customer cust) {
        // Draws a 20-metre circle with a 2-pixel black outline and a fill chosen by the colour
        // code. The fill colours match those in addMarkers, and any error is dropped without a
        // message.
        CircleOptions circleOptions = new CircleOptions();
        try {
            circleOptions.center(cust.getLocation());
            circleOptions.radius(20);
            circleOptions.strokeColor(Color.BLACK);
            circleOptions.strokeWidth(2);
            String col = cust.getMarkerColor();
            // The high byte 0x30 (48 of 255, about 19%) is the fill's alpha, so the circles stay
            // see-through. Codes "0" to "5" each have their own fill, and any other code gets the
            // violet one.
            if (col.equals("0")) {
                circleOptions.fillColor(0x302786CF);
            } else if (col.equals("1")) {
                circleOptions.fillColor(0x30FF0000);
            } else if (col.equals("2")) {
                circleOptions.fillColor(0x30F29B13);
            } else if (col.equals("3")) {
                circleOptions.fillColor(0x30F9F9F9);
            } else if (col.equals("4")) {
                circleOptions.fillColor(0x303ED541);
            } else if (col.equals("5")) {
                circleOptions.fillColor(0x300000FF);
            } else {
                circleOptions.fillColor(0x307C2D88);
            }
            mMap3.addCircle(circleOptions);
        } catch (Exception e) {

        }
    }

    //Adds markers and draws the colored circle on the map
    private void addMarkers(Customer cust) {

        // Draws the customer's pending marker and its circle. The marker shows the address and the
        // tag on two lines, is 55% opaque and can't be dragged. Its title is the address, which
        // the info-window handler uses to find the customer.
        float alph = 0.55f;
        CircleOptions circleOptions = new CircleOptions();

        try {
            circleOptions.center(cust.getLocation());
            circleOptions.radius(20);
            circleOptions.strokeColor(Color.BLACK);
            circleOptions.strokeWidth(2);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(cust.getLocation());
            String col = cust.getMarkerColor();
            // A new generator is made for each customer, so one customer's style never carries
            // over to the next.
            IconGenerator iconFactory = new IconGenerator(DailyRouteView.getContext());
            if (col.equals("0")) {
                iconFactory.setStyle(IconGenerator.STYLE_BLUE);
                circleOptions.fillColor(0x302786CF);
                locationCountBlue++;

            } else if (col.equals("1")) {
                iconFactory.setStyle(IconGenerator.STYLE_RED);
                circleOptions.fillColor(0x30FF0000);
                locationCountRed++;
            } else if (col.equals("2")) {
                iconFactory.setStyle(IconGenerator.STYLE_ORANGE);
                circleOptions.fillColor(0x30F29B13);
                locationCountOrange++;
            } else if (col.equals("3")) {
                iconFactory.setStyle(IconGenerator.STYLE_WHITE);
                circleOptions.fillColor(0x30F9F9F9);
                locationCountWhite++;
            } else if (col.equals("4")) {
                iconFactory.setStyle(IconGenerator.STYLE_GREEN);
                circleOptions.fillColor(0x303ED541);
                locationCountGreen++;
            } else if (col.equals("5")) {
                // Code "5" uses the blue icon style and adds to the blue count like "0"; only its
                // circle fill is different.
                iconFactory.setStyle(IconGenerator.STYLE_BLUE);
                circleOptions.fillColor(0x300000FF);
                locationCountBlue++;
            } else {
                iconFactory.setStyle(IconGenerator.STYLE_PURPLE);
                circleOptions.fillColor(0x307C2D88);
                locationCountViolet++;
            }
            iconFactory.setTextAppearance(R.style.icongentext);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(cust.getAddress() + "\n" + cust.getTag())));
            markerOptions.title(cust.getAddress());
            markerOptions.alpha(alph);
            markerOptions.draggable(false);

            mMap3.addMarker(markerOptions);
            mMap3.addCircle(circleOptions);
        } catch (Exception e) {
            e.printStackTrace();
            // A customer that fails to draw is named in a toast, and the rest of updateMap's loop
            // goes on.
            Toast.makeText(DailyRouteView.getContext(), "failed to load customer " + cust.getAddress(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Obtains the map from the SupportMapFragment if it has not already been
     * obtained.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap3 == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap3 = ((SupportMapFragment) getChildFragmentManager()
                    .findFragmentById(R.id.map3)).getMap();

        }
    }

    public Customer getUndoDeliv() {
        return undoDeliv;
    }

    public void setUndoDeliv(Customer undoDeliv) {
        this.undoDeliv = undoDeliv;
    }

}
