/*
 * Shows a paper route's customers as colored, draggable markers on a Google map, filtered by
 * delivery day or status, and keeps map state and customer edits in text files on external
 * storage. onCreateView obtains the map and loads customers from the master file into custlist. It
 * then wires the map, checkbox and button listeners, restores the saved day and camera, and draws;
 * onStart and onResume restore the settings again and redraw. The day code in day drives both
 * updateMap's filter and the day spinner's label, while the static inFile names the file the
 * Update button reloads. Dragging a marker rewrites that customer's row in the master file, and
 * tapping an info window or long-pressing the map hands a customer row to another activity;
 * saveSettings runs first in those cases and on pause, so the day and camera survive.
 */
package com.bridenor.paperrouteaidlite;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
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

public class MapFragment extends Fragment implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Root folder for every file this class reads and writes; static, so setFileDirectory changes
	 * it for all instances, though paths built in onCreateView keep the value they saw then.
	 */
	private static String fileDirectory = Environment
			.getExternalStorageDirectory().getPath() + "/Route Aid/";
	/**
	 * File the Update button reloads customers from; static and shared. onCreateView points it at
	 * the master file, and setLayerDay may switch it to today's log file.
	 */
	private static File inFile;
	private AdLayout adView;
	private AdTargetingOptions adoptions;
	private Timer adtimer;
	// App shows an Ad every 30 seconds.
	public static final int Ad_Delay = 30000;
	/**
	 * Null until setUpMapIfNeeded obtains it from the child map fragment; onCreateView relies on
	 * it being set before its first map call.
	 */
	private GoogleMap mMap;
	public List<String> rawlist;
	public List<Customer> custlist;
	private View mapView;
	private TextView loccount;
	/**
	 * Filter code: 1 to 7 are Sunday to Saturday as in Calendar.DAY_OF_WEEK, 8 all current, 9 all,
	 * 10 on vacation, 11 current log; see updateMap and setLayerDay.
	 */
	public int day;
	private File masterFile, logFile;
	private String logFileStr, reportDate;
	/**
	 * logexists is checked once in onCreateView, so a log created later is not seen by setLayerDay
	 * until the view is rebuilt; follow makes each my-location change recenter the camera.
	 */
	private boolean logexists, follow;
	private CheckBox mTrafficCheckbox, mFollowMeCheckbox, mMyLocCheckbox;
	/**
	 * Serialized rows of the customer being dragged, taken at drag start and drag end;
	 * updateMasterFile swaps the first for the second.
	 */
	private String oldCustLoc, newCustLoc;
	private CameraPosition cameraPosition;
	String[] layers_array, day_array;
	/**
	 * Number of markers counted by the last updateMap, shown in loccount.
	 */
	public int locationCount;

	/**
	 * Intent extra key for a new customer row built from a long-pressed map point.
	 */
	public final static String EXTRA_MESSAGE2 = "com.bridenor.paperrouteaidlite.MapFragment.MESSAGE";
	/**
	 * Intent extra key for the row of the customer whose info window was tapped.
	 */
	public final static String EXTRA_MESSAGE = "com.bridenor.paperrouteaidlite.CustListFragment.MESSAGE";

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean fol) {
		this.follow = fol;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mapView = inflater.inflate(R.layout.fragment_map, container, false);
		loccount = (TextView) mapView.findViewById(R.id.tvLocCount);
		follow = false;
		logexists = false;

		// Ad is created here
		adView = (AdLayout) mapView.findViewById(R.id.adview);

		adoptions = new AdTargetingOptions();
        adoptions = adoptions.enableGeoLocation(true);
        adView.loadAd(adoptions);

        // 30 second timer
        adtimer = new Timer();
        // The first load happens at once, then every Ad_Delay milliseconds. run() executes on the
        // Timer's background thread and posts the load to the ad view's UI thread.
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
        }, 0L, Ad_Delay);
        
		// Initialise Cust List
		custlist = new ArrayList<Customer>();

		// The map must be obtained here, before the camera, listeners and loadSettings below use
		// mMap.
		setUpMapIfNeeded();

		// Set Values for menu.
		inFile = null;
		locationCount = 0;
		// Today's log file is named by the current date in year_month_day form under the log
		// folder.
		DateFormat df = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
		Date today = Calendar.getInstance().getTime();
		reportDate = df.format(today);
		logFileStr = fileDirectory + "log/" + reportDate + ".txt";
		logFile = new File(logFileStr);
		logexists = logFile.exists();

		String masterFileName = fileDirectory + "master_file.txt";
		masterFile=new File(masterFileName);
		// The master file is the default source for the Update button even if it does not exist
		// yet.
		try {
			setInFile(masterFile);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Without a master file there are no customers, so the camera starts on a wide view at
		// zoom 4; loadSettings later animates to the saved view or its own default.
		if (masterFile.exists()) {
			try {

				loadFromFile(masterFile);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Zoom to US

			cameraPosition = new CameraPosition.Builder()
			.target(new LatLng(39.000000, -83.000000)).zoom(4).bearing(0)
			.tilt(0).build();
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
		mMap.getUiSettings().setZoomControlsEnabled(true);

		mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
			}
		});
		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

			@Override
			public void onMyLocationChange(Location location) {
				if (mMap.isMyLocationEnabled()) {
				}
				// Only the camera target moves; newLatLng keeps the zoom, bearing and tilt the
				// user left.
				if (follow) {
					LatLng myLocation = new LatLng(location.getLatitude(),
							location.getLongitude());
					mMap.animateCamera(CameraUpdateFactory.newLatLng(myLocation));
				}
			}
		});
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				try {
					// Settings are saved first so the day and camera can be restored when this
					// fragment comes back.
					saveSettings();
					Intent openCustomer = new Intent("com.bridenor.paperrouteaidlite.CustomerActivity");
					// addMarkers titles each marker with the customer address, so the first
					// customer with that address is sent, and setting i past the end stops the
					// loop. If none matches, the activity starts without the extra.
					for (int i = 0;i < custlist.size(); i++ ) {
						try {
							if (custlist.get(i).getAddress().equals(marker.getTitle())) {

								openCustomer.putExtra(EXTRA_MESSAGE,custlist.get(i).toString());
								i = custlist.size() + 1;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					startActivity(openCustomer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		// Set a listener for marker drag.
		mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
			@Override
			public void onMarkerDragStart(Marker marker) {
				try {
					// The marker is hidden when the drag starts and shown again on the first drag
					// move.
					marker.setVisible(false);
					// oldCustLoc keeps the row as it reads before the move; if several customers
					// share the address, the last match wins.
					for (int i = 0;i<custlist.size();i++){
						if (custlist.get(i).getAddress().equals(marker.getTitle())) {
							oldCustLoc = custlist.get(i).toString();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMarkerDrag(Marker marker) {
				marker.setVisible(true);
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// Every customer whose address equals the title gets the new position, and
				// newCustLoc ends as the last one's row.
				for (int i = 0;i<custlist.size();i++){
					if (custlist.get(i).getAddress().equals(marker.getTitle())) {
						custlist.get(i).setLocation(marker.getPosition());
						newCustLoc = custlist.get(i).toString();
					}
				}
				// The in-memory list already holds the new position; this call carries it into the
				// master file.
				updateMasterFile(oldCustLoc,newCustLoc);
			}
		});
		mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
			@Override
			public void onMapLongClick( LatLng point) {
				try {
					saveSettings();
					// A Customer built from just the point is serialized and passed on, so its row
					// carries the pressed location.
					Customer tempCust = new Customer(point);
					Intent newCustomer = new Intent("com.bridenor.paperrouteaidlite.NewCustomerActivityMap");
					newCustomer.putExtra(EXTRA_MESSAGE2,tempCust.toString());
					startActivity(newCustomer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Set up checkboxes
		mapView.findViewById(R.id.traffic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view) {
				updateTraffic();
			}
		});

		mapView.findViewById(R.id.cbFollow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view) {
				updateFollowMe();
			}
		});

		mapView.findViewById(R.id.cbMyLoc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View view) {
				updateMyLoc();
			}
		});

		mapView.findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reloads custlist from whichever file inFile currently names (master or today's
				// log), then redraws with the current day filter.
				if(checkReady()){
					try {
						loadFromFile(MapFragment.getInFile());
						updateMap();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Restores the saved day and camera before the first draw, so updateMap filters by the
		// saved day.
		loadSettings();
		updateMap();
		return mapView;
	}
	
	/**
	 * Runs on the UI thread through the timer's post and reuses the same targeting options each
	 * time.
	 */
	public void refreshAd() {
        adView.loadAd(adoptions);
    }

	/**
	 * Reads four lines in the order saveSettings writes them: day code, latitude, longitude and
	 * zoom. A short or malformed file throws, since a missing line gives null and trim fails. The
	 * fallback then uses today's day of week and a wide view. With no file at all it uses today's
	 * day and a different center at zoom 4. Either way the camera is animated at the end.
	 */
	private void loadSettings() {
		File settingsfile = new File(fileDirectory + "paper route settings file.txt");

		if(settingsfile.exists()){
			try {
				FileInputStream fIn=new FileInputStream (settingsfile);
				BufferedReader myReader=new BufferedReader(new InputStreamReader(fIn));

				String lat,lng,zoom;

				setDay(Integer.parseInt(myReader.readLine().trim()));
				lat = myReader.readLine();
				lng = myReader.readLine();
				zoom = myReader.readLine();
				cameraPosition = new CameraPosition.Builder().target(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng))) .zoom(Float.parseFloat(zoom)) .bearing(0) .tilt(0) .build();

				myReader.close();
				fIn.close();
			} catch (Exception e) {
				day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

				cameraPosition = new CameraPosition.Builder().target(new LatLng(39.000000, -83.000000)) .zoom(4) .bearing(0) .tilt(0) .build();
				mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				e.printStackTrace();
			}
		} else {
			day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			cameraPosition = new CameraPosition.Builder().target(new LatLng(39.762932378468946, -94.18959498405457)) .zoom(4) .bearing(0) .tilt(0) .build();
		}
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	private void saveSettings() {
		try {
			File settingsfile = new File(fileDirectory + "/paper route settings file.txt");
			FileOutputStream fOut;
			// The settings file is created if missing so the delete below succeeds and the rename
			// can proceed.
			if(!settingsfile.exists()){
				settingsfile.createNewFile();

				settingsfile.setWritable(true);
			}
			File tmpset = new File(fileDirectory + "tmpsettings.txt");
			tmpset.createNewFile();
			tmpset.setWritable(true);

			fOut = new FileOutputStream (tmpset,true);
			OutputStreamWriter myOutWriter=new OutputStreamWriter(fOut);

			//write all to file
			double latitude,longitude;

			// Same four-line order loadSettings reads: day, latitude, longitude, zoom, each ended
			// with CRLF.
			myOutWriter.append(getDay() + "\r\n");
			CameraPosition mMyCam = mMap.getCameraPosition();
			latitude = mMyCam.target.latitude;
			myOutWriter.append(latitude + "\r\n");
			longitude = mMyCam.target.longitude;
			myOutWriter.append(longitude + "\r\n");
			myOutWriter.append(mMyCam.zoom + "\r\n");

			myOutWriter.close();
			fOut.close();

			// The temp file replaces the settings file only when the delete returned true;
			// otherwise the old settings stay.
			boolean deleted = settingsfile.delete();

			if(deleted){
				tmpset.renameTo(settingsfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Clears all markers and the count, then adds one marker per customer that passes the filter
	 * for the current day code.
	 */
	public void updateMap() {
		mMap.clear();
		locationCount = 0;

		int daytmp = getDay();
		Customer tempCust;
		for(int i=0;i<custlist.size();i++){

			tempCust = custlist.get(i);
			// Code 10 shows only customers whose status is "vac", ignoring case.
			if(daytmp == 10){ // On Vacation
				if(tempCust.getStatus().equalsIgnoreCase("vac")){
					try {

						addMarkers(tempCust);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else if (daytmp == 9){ //Show everything
				try {
					addMarkers(tempCust);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else{ // Show only current customers
				// Every code other than 9 and 10 considers only customers with an empty status,
				// that is current ones.
				if (tempCust.getStatus().equalsIgnoreCase("")){
					if(daytmp == 8){ //Show All Current Customers
						try {
							addMarkers(tempCust);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if (daytmp == 11){
						try {
							addMarkers(tempCust);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// An empty schedule counts as every day, and the default is stored back on
						// the customer.
						if(tempCust.getSchedule().equals("")){
							tempCust.setSchedule("1111111");
						}

						// The schedule holds one character per day, Sunday first: for Monday (code
						// 2) substring(1, 2) reads the second character, so "0111110" shows the
						// customer and "1000001" does not.
						if(tempCust.getSchedule().substring(daytmp-1, daytmp).equalsIgnoreCase("1")){
							try {

								addMarkers(tempCust);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		loccount.setText("location Count " + locationCount);
	}

	/**
	 * Copies the master file line by line into a temp file, replacing each trimmed row equal to
	 * oldLoc with newLoc and writing every other row trimmed. The temp file then replaces the
	 * master and MainActivity is handed the new master file. If the delete fails, the master stays
	 * as it was and only the temp file holds the edit.
	 */
	private void updateMasterFile(String oldLoc,String newLoc){
		try {
			File masterfile,tmpFile;
			masterfile = new File(fileDirectory + "master_file.txt");
			FileOutputStream fOut;
			tmpFile = new File(fileDirectory + "tmplog.txt");

			tmpFile.createNewFile();
			tmpFile.setWritable(true);

			// Overwritten, so a temp file left by an earlier failed swap adds nothing.
			fOut = new FileOutputStream (tmpFile);

			OutputStreamWriter myOutWriter=new OutputStreamWriter(fOut);

			// Open the Masterfile so we can work with it
			FileInputStream fIn=new FileInputStream (masterfile);
			BufferedReader myReader=new BufferedReader(new InputStreamReader(fIn));
			String dataRow;
			while (true) {
				dataRow = myReader.readLine();
				if (dataRow == null) {
					break;
				}
				dataRow = dataRow.trim();
				if(dataRow.equals(oldLoc)){
					myOutWriter.append(newLoc + "\r\n");
				} else {
					myOutWriter.append(dataRow + "\r\n");
				}
			}

			myReader.close();
			fIn.close();

			myOutWriter.close();
			fOut.close();
			boolean deleted = masterfile.delete();

			if(deleted){
				tmpFile.renameTo(masterfile);
				((MainActivity) getActivity()).setMasterFile(masterfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only when storage is mounted read-write.
	 */
	public boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	/* Checks if external storage is available to at least read */
	public boolean isExternalStorageReadable() {
		// Read-only mounts also count as readable.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}
	public void loadFromFile(File file) {
		// The list is cleared first, so unreadable storage or a missing file leaves no customers.
		// Blank lines are skipped. A row that fails to parse is reported in a toast and skipped,
		// and the rest still load.
		custlist.clear();

		if(isExternalStorageReadable()){
			try {
				FileInputStream fileIn = new FileInputStream(file);
				BufferedReader fileReader=new BufferedReader(new InputStreamReader(fileIn));
				//Read from the file until the EOF is encountered
				String dataRow=""; //Initializing string variable for the value of each line
				try {
					Customer cust;
					while ((dataRow = fileReader.readLine()) != null){
						if (dataRow.trim().equals("")) {
							continue;
						}
						try {
							cust = new Customer(dataRow);
							custlist.add(cust);
						} catch (Exception e) {
							Toast.makeText(mapView.getContext(), "failed to load customer: " + dataRow, Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
						dataRow = "";
					}
				} catch (Exception e) {
					//prompt if there is an error with the reader
					Toast.makeText(mapView.getContext(), "Error with customer info: " + dataRow, Toast.LENGTH_LONG).show();
				}
				//Close your stream
				try {
					fileIn.close();
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The circle radius is in meters, and the fill is an ARGB value whose low alpha leaves the map
	 * visible through it.
	 */
	private void drawCircle(LatLng point){

		// Instantiating CircleOptions to draw a circle around the marker
		CircleOptions circleOptions = new CircleOptions();

		// Specifying the center of the circle
		circleOptions.center(point);

		// Radius of the circle
		circleOptions.radius(20);

		// Border color of the circle
		circleOptions.strokeColor(Color.BLACK);

		// Fill color of the circle
		circleOptions.fillColor(0x30ff0000);

		// Border width of the circle
		circleOptions.strokeWidth(2);

		// Adding the circle to the GoogleMap
		mMap.addCircle(circleOptions);
	}
	private void addMarkers(Customer cust){
		// The count rises before the marker is built, so it tracks customers passing the filter
		// even if adding one fails.
		locationCount += 1;
		try {
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(cust.getLocation());
			String col= cust.getMarkerColor();
			float colnum;

			// Color codes map to BitmapDescriptorFactory hues: 0 azure (210), 1 red (0), 2 orange
			// (30), 3 cyan (180), 4 green (120), 5 blue (240), and anything else violet (270).
			if(col.equals("0")){
				colnum  = 210.0F;
			}else if (col.equals("1")){
				colnum  = 0.0F;
			}else if (col.equals("2")){
				colnum  = 30.0F;
			}else if (col.equals("3")){
				colnum  = 180.0F;
			}else if (col.equals("4")){
				colnum  = 120.0F;
			}else if (col.equals("5")){
				colnum  = 240.0F;
			}else{
				colnum  = 270.0F;
			}

			markerOptions.icon(BitmapDescriptorFactory.defaultMarker(colnum));
			// The title is the address, which the info-window and drag listeners use to find the
			// customer again; dragging lets the location be corrected.
			markerOptions.title(cust.getAddress());
			markerOptions.snippet(cust.getTag());
			markerOptions.draggable(true);
			mMap.addMarker(markerOptions);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The ad timer belongs to this view; a new view starts its own.
		adtimer.cancel();
	}

	@Override
	public void onPause(){
		super.onPause();

		// Saving on pause keeps the day and camera for the loadSettings calls in onStart and
		// onResume.
		saveSettings();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onStart() {
		super.onStart();
		// Settings are restored before the day spinner is set, so the selected label matches the
		// saved code.
		loadSettings();

		// add the layers list to the Spinner control on this View
		Spinner spinner = (Spinner) getView().findViewById(R.id.layers_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getView().getContext(),
				R.array.layers_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		// add the day list to the Spinner control on this View
		Spinner spinnerday = (Spinner) getView().findViewById(R.id.day_spinner);
		ArrayAdapter<CharSequence> adapterday = ArrayAdapter.createFromResource(getView().getContext(),
				R.array.day, android.R.layout.simple_spinner_item);
		adapterday.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerday.setAdapter(adapterday);
		// Choosing a day only refilters the current list; reading the newly chosen file waits for
		// the Update button.
		spinnerday.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				try{
					setLayerDay((String)parentView.getItemAtPosition(position));
					updateMap();
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		// Codes 9 and anything unknown select the "All" entry.
		String strDay = "All";
		ArrayAdapter<String> myAdap = (ArrayAdapter<String>) spinnerday.getAdapter();
		int tmpday = getDay();
		if(tmpday==1){
			strDay = "Sunday";
		}else if(tmpday==2){
			strDay = "Monday";
		}else if(tmpday==3){
			strDay = "Tuesday";
		}else if(tmpday==4){
			strDay = "Wednesday";
		}else if(tmpday==5){
			strDay = "Thursday";
		}else if(tmpday==6){
			strDay = "Friday";
		}else if(tmpday==7){
			strDay = "Saturday";
		}else if(tmpday==8){
			strDay = "All Current";
		}else if(tmpday==10){
			strDay = "On Vacation";
		}else if(tmpday==11){
			strDay = "Current Log";
		}

		// getPosition returns -1 when the label is not among the resource entries.
		int spinnerPosition = myAdap.getPosition(strDay);


		// Setting the selection fires the listener above, which sets day from the label and
		// redraws.
		spinnerday.setSelection(spinnerPosition);

		mTrafficCheckbox = (CheckBox) getView().findViewById(R.id.traffic);
		mFollowMeCheckbox = (CheckBox) getView().findViewById(R.id.cbFollow);
		mMyLocCheckbox = (CheckBox) getView().findViewById(R.id.cbMyLoc);

		setUpMapIfNeeded();
	}

	@Override public void onResume() {
		super.onResume();
		// The map is obtained before loadSettings because both loadSettings and updateMap use
		// mMap.
		setUpMapIfNeeded();
		loadSettings();
		if (mMap != null) {
			updateMap();
		}
	}
	/**
	 * Obtains the map from the SupportMapFragment if it has not been set yet.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map))
					.getMap();
		}
	}

	/**
	 * Returns true, if and only if, a map has been set.
	 */
	private boolean checkReady() {
		if (mMap != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Called when the Traffic button is toggled.
	 */
	private void updateTraffic() {
		if (checkReady()) {
			mMap.setTrafficEnabled(mTrafficCheckbox.isChecked());
		}
	}

	/**
	 * Called when the Follow Me button is toggled.
	 */
	private void updateFollowMe() {
		if (checkReady()) {
			setFollow(mFollowMeCheckbox.isChecked());
		}
	}

	/**
	 * Called when the My Location button is toggled.
	 */
	private void updateMyLoc() {
		if (checkReady()) {
			// Turning my-location off also unchecks and hides the follow checkbox, since follow
			// acts only on my-location changes.
			mMap.setMyLocationEnabled(mMyLocCheckbox.isChecked());
			if(mMyLocCheckbox.isChecked()){
				mFollowMeCheckbox.setVisibility(View.VISIBLE);
			}else{
				mFollowMeCheckbox.setChecked(false);
				mFollowMeCheckbox.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Called back when a layers list item has been selected
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
							   int position, long id) {
		// setLayer compares the label with string resources; an unknown label leaves the map type
		// as it is.
		setLayer((String) parent.getItemAtPosition(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		// not used
	}

	public GoogleMap getmMap() {
		return mMap;
	}

	public int getDay() {
		return day;
	}

	public static File getInFile() {
		return inFile;
	}

	public static String getFileDirectory() {
		return fileDirectory;
	}

	public List<String> getRawlist() {
		return rawlist;
	}

	public List<Customer> getCustlist() {
		return custlist;
	}

	public static void setFileDirectory(String newDirectory) {
		fileDirectory = newDirectory;
	}

	public void setmMap(GoogleMap mMap) {
		this.mMap = mMap;
	}

	public void setRawlist(List<String> rawlist) {
		this.rawlist = rawlist;
	}

	public void setCustlist(List<Customer> custlist) {
		this.custlist = custlist;
	}

	public static void setInFile(File tmpinFile) {
		// Affects every instance, as inFile is static.
		MapFragment.inFile = tmpinFile;
	}

	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * Sets the day filter and the input file for the selected day layer
	 */
	private void setLayerDay(String layerName) {

		// Maps the spinner label to a day code. The day labels and All select the master file if
		// it exists. Current Log selects today's log only if it existed when the view was created.
		// An unknown label changes nothing.
		if (checkReady()) {
			if (layerName.equals(getString(R.string.All_Current))) {
				day = 8;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Monday))) {
				day = 2;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Tuesday))) {
				day = 3;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Wednesday))) {
				day = 4;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Thursday))) {
				day = 5;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Friday))) {
				day = 6;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Saturday))) {
				day = 7;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Sunday))) {
				day = 1;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.All))) {
				day = 9;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.On_Vacation))) {
				day = 10;
				if (masterFile.exists()) {
					setInFile(masterFile);
				}
			} else if (layerName.equals(getString(R.string.Current_Log))) {
				day = 11;
				if (logexists) {
					setInFile(logFile);
				}
			}
		}
	}

	/**
	 * Transitions to the selected layer, which should match one of the
	 * pre-programmed selections available in the supported layers list
	 */
	private void setLayer(String layerName) {
		if (checkReady()) {
			if (layerName.equals(getString(R.string.normal))) {
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			} else if (layerName.equals(getString(R.string.hybrid))) {
				mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			} else if (layerName.equals(getString(R.string.satellite))) {
				mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			} else if (layerName.equals(getString(R.string.terrain))) {
				mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
			}
		}
	}
}
