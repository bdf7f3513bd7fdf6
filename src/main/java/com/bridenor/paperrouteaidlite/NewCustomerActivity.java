/*
 * Collects a new customer's details from a form, geocodes the typed address, and saves the
 * customer to two files under a "Route Aid" folder on external storage. When the add button is
 * pressed, getAddress checks the fields and builds the Customer held in the shared cust field.
 * Next, writelinetoFile appends cust.toString() as one row of master_file.txt. Then updateFile
 * appends a multi-line detail record to a file named by the customer. Each step runs only if the
 * one before it returned true, and the screen closes with a toast only when all three succeed.
 */
package com.bridenor.paperrouteaidlite;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

public class NewCustomerActivity extends Activity {
	// the new customer screen
	private Customer cust;
	private String fileDirectory; 										// route data folder
	private File masterFile; //masterFile
	private EditText etname;
	private EditText etphnum;
	private EditText etaddress;
	private EditText etcity;
	private EditText etstate;
	private EditText etzip;
	private EditText ettag;
	private CheckBox etsun;
	private CheckBox etmon;
	private CheckBox ettue;
	private CheckBox etwed;
	private CheckBox etthu;
	private CheckBox etfri;
	private CheckBox etsat;
	private Spinner  spinnerColor4;
	private String strColor = ""; 										// hold color index # in numerical format
	private String strTag = "";
	/**
	 * Built by getAddress from street, city, state and zip, each followed by a space; only the
	 * geocoder uses it.
	 */
	private String address = "";
	private String strAddress = "";
	private String strCity = "";
	private String strState = "";
	private String strZip = "";
	/**
	 * Rebuilt from the checkboxes on every add, so with only Sunday and Saturday checked it
	 * becomes 1000001.
	 */
	private String strSchedule = "0000000";						// Sun through Sat, 1 = delivery, 0 = ignore
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_customer);
		
		// Only paths are formed here and no folder is created, so a missing folder makes the later
		// writes return false.
		fileDirectory = Environment.getExternalStorageDirectory().getPath() + "/Route Aid/";
		String masterFileName = fileDirectory + "master_file.txt";
		//create master file object
		masterFile = new File(masterFileName); 
		
		etname = (EditText) findViewById(R.id.etName);
		etphnum = (EditText) findViewById(R.id.etPhone);
		etaddress = (EditText) findViewById(R.id.etAddress);
		etcity = (EditText) findViewById(R.id.etCity);
		etstate = (EditText) findViewById(R.id.etState);
		etzip = (EditText) findViewById(R.id.etZip);
		ettag = (EditText) findViewById(R.id.etTag); 
		etsun = (CheckBox) findViewById(R.id.etSun);
		etmon = (CheckBox) findViewById(R.id.etMon);
		ettue = (CheckBox) findViewById(R.id.etTue);
		etwed = (CheckBox) findViewById(R.id.etWed);
		etthu = (CheckBox) findViewById(R.id.etThu);
		etfri = (CheckBox) findViewById(R.id.etFri);
		etsat = (CheckBox) findViewById(R.id.etSat);
		spinnerColor4 = (Spinner) findViewById(R.id.spColor3); 						// spinner for the marker color
		// set up the marker colors spinner
		ArrayAdapter<CharSequence> adapterColor = ArrayAdapter.createFromResource(this.getBaseContext(), R.array.color, android.R.layout.simple_spinner_item);
		adapterColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The selected position, not the item text, is later saved as the marker color, so the
		// order of the color array defines the stored values.
		spinnerColor4.setAdapter(adapterColor);
        
		/*
		 * Add a new customer
		 */
        Button btnadd = (Button)findViewById(R.id.btnAddCustomer); 			    	//define button
        btnadd.setOnClickListener(new View.OnClickListener() { 		
			@Override
			public void onClick(View v) {
				boolean val;
				// The master row is written before the detail file. If updateFile then fails, that
				// row stays appended, no toast is shown and the screen stays open.
				try {
					val = getAddress();	// 		gather the users input from text fields	
					if (val){
						val = writelinetoFile(cust.toString(), masterFile);
					}
					if (val){
						val = updateFile();
					}
				} catch (Exception e) {
					// An unchecked exception from any step, such as one raised inside a Customer
					// method, counts as a failed add.
					val = false;
				}
				if (val) {
		        	Toast.makeText(getBaseContext(), "customer added", Toast.LENGTH_SHORT).show();
		        	finish();
		        } 
			} 
        });				
	}
	/**
	 * Method appends a single line to a file. 
	 * By passing in the file as a parameter the function could be reused
	 */
    public boolean writelinetoFile(String line, File filename)
    {
    	// Appends one line ending in CRLF; any error while opening or writing is caught and
    	// reported as false instead of thrown.
    	boolean result = true; // return value to indicate success/failure
        try { 
            // true to set append to file flag 
                FileOutputStream fOut = new FileOutputStream(filename, true); 
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut); 
                myOutWriter.append(line + "\r\n"); 
                        
                // Closing the writer flushes its buffered text; skipping it could leave the line
                // unwritten.
                myOutWriter.close(); 
                fOut.close(); 
          } catch (Exception e) { 
        	  result = false;
          } 
        return result;
    }
    
    private boolean updateFile() {
    	boolean result = true;
    	// The file name comes from the Customer built in getAddress, so cust must be set before
    	// this runs.
    	File tmpFile = new File(fileDirectory + cust.getFileName());
        try { 
        	// true to set append to file flag 
            tmpFile.createNewFile();
            tmpFile.setWritable(true);
            FileOutputStream fOut = new FileOutputStream(tmpFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
            // Record lines in order are name, phone, address, city, state, zip, schedule, status,
            // then a Complaints: header. toString never returns null here, so an empty field still
            // writes an empty line.
            String data = etname.getText().toString();
            if (data != null) {
            	myOutWriter.append(data); 
            }     
            myOutWriter.append("\r\n");
            data = etphnum.getText().toString();
            if (data != null) {
            	myOutWriter.append(data); 
            }  
            myOutWriter.append("\r\n");
            data = etaddress.getText().toString();
            if (data != null) {
            	myOutWriter.append(data); 
            }  
            myOutWriter.append("\r\n");
            data = etcity.getText().toString();
            if (data != null) {
            	myOutWriter.append(data); 
            }  
            myOutWriter.append("\r\n");
            data = etstate.getText().toString();
            if (data != null) {
            	myOutWriter.append(data); 
            }  
            myOutWriter.append("\r\n");
            data = etzip.getText().toString();
            if (data != null) {
            	myOutWriter.append(data); 
            }  
            myOutWriter.append("\r\n");
            myOutWriter.append(cust.getSchedule() + "\r\n");
            myOutWriter.append(cust.getStatus() + "\r\n");
            myOutWriter.append("Complaints:" + "\r\n");
            myOutWriter.close(); 
            fOut.close(); 
        } catch (Exception e) { 
      	  result = false;
        } 
        return result;
    }

    /*
	 * check a string for commas used as field delimiters. return true if valid 
	 */
	private boolean stringValid(String string) {
		// Commas separate fields in the master row, so any comma rejects the text; an empty string
		// passes.
		return !string.contains(","); 
	}
	
	/*
	 * get the new customer address and other info
	 */
	protected boolean getAddress() {
		// Returns true only when the tag and address hold no comma and the address and zip are
		// non-empty. It then sets cust, geocoded location included. Each failure shows its own
		// toast.
		boolean result = false;
		boolean valid = true; 				//local var to determine if the address is complete
		// Cleared so that text from an earlier failed attempt is not carried into this lookup.
		address = "";
		
		// 1.Get the TAG string
        String data = ettag.getText().toString();
        if (data != null){
        	if (stringValid(data)){
        		strTag = data;
        	} else {
        		Toast.makeText(getBaseContext(), "please remove the comma", Toast.LENGTH_SHORT).show();
        		// A comma in the tag stops the check before the address is read.
        		return result;
        	}
        }
        
		// 2.Check the address field for info
        data = etaddress.getText().toString();
        if (data != null){
        	if (data.equals("")) {
        		Toast.makeText(getBaseContext(), "enter an address", Toast.LENGTH_SHORT).show();
        	} else if (stringValid(data)){
				strAddress = data; // have the core address 
				address = strAddress + " "; 			// concatenate
				//3. get the city if any
				strCity = etcity.getText().toString();
				// City and state are optional and are skipped when empty.
				if (strCity != null && !strCity.equals("")) {
					address = address + strCity + " ";
				}
				//4. get state if any
				strState = etstate.getText().toString();
				if (strState != null && !strState.equals("")) {
					address = address + strState + " ";
				}
				//5. get Zip, required
				strZip = etzip.getText().toString();
				if (strZip != null){
					// Zip is required. For example, street 12 Oak St, empty city, state OR and zip
					// 97000 give the lookup string "12 Oak St OR 97000 ".
					if (strZip.equals("")){
						Toast.makeText(getBaseContext(), "enter a zip", Toast.LENGTH_SHORT).show();
						return result;
					}
					address = address + strZip + " ";
				}
				
				if (valid){
					// look up the location and create a new customer object 
			    	cust = new Customer(strAddress, getAddressLocation(address));
			    	cust.setTag(strTag);
			    	// get marker color from spinner and append to customer object
			    	cust.setMarkerColor(Integer.toString(spinnerColor4.getSelectedItemPosition())); 
			    	// append the schedule mask
			    	strSchedule = "";
			    	if (etsun.isChecked()) {
			    		strSchedule = strSchedule + "1";
			    	} else {
						strSchedule = strSchedule + "0";
					}
			    	if (etmon.isChecked()) {
			    		strSchedule = strSchedule + "1";
			    	} else {
						strSchedule = strSchedule + "0";
					}
			    	if (ettue.isChecked()) {
			    		strSchedule = strSchedule + "1";
			    	} else {
						strSchedule = strSchedule + "0";
					}
			    	if (etwed.isChecked()) {
			    		strSchedule = strSchedule + "1";
			    	} else {
						strSchedule = strSchedule + "0";
					}
			    	if (etthu.isChecked()) {
			    		strSchedule = strSchedule + "1";
			    	} else {
						strSchedule = strSchedule + "0";
					}
			    	if (etfri.isChecked()) {
			    		strSchedule = strSchedule + "1";
			    	} else {
						strSchedule = strSchedule + "0";
					}
			    	if (etsat.isChecked()) {
			    		strSchedule = strSchedule + "1";
			    	} else {
						strSchedule = strSchedule + "0";
					}
			    	if (strSchedule.length() == 7){
			    		cust.setSchedule(strSchedule);
			    	} else {
			    		cust.setSchedule("1101111"); // if all else fails, deliver every day except Tuesday  
			    	}
			    	
					result = true;
				}
			} else {
				// Reached when the address contains a comma.
				Toast.makeText(getBaseContext(), "please remove the comma", Toast.LENGTH_SHORT).show();
			}
        } else {
        	// Reached only if the address text is null.
        	Toast.makeText(getBaseContext(), "enter an address", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	/*
	 * Supper Magic function to get location from address
	 */
	public LatLng getAddressLocation(String address){
    	LatLng location = null;
    	// Results depend on the device's geocoder service and its default locale.
    	Geocoder geocoder = new Geocoder(this.getBaseContext(), Locale.getDefault());
    	try {
			// Asks for at most one match and uses only the first result's coordinates.
			List<Address> addresses = geocoder.getFromLocationName(address, 1);
			
			if(addresses.size() > 0) {
			    double latitude= addresses.get(0).getLatitude();
			    double longitude= addresses.get(0).getLongitude();
			    location = new LatLng(latitude, longitude);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException, such as no network, returns null just as an empty result does.
			location = null;
		}
    		
    	return location;
    }
	
	/*
	 * trash activity if people switch
	 */
	@Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means leaving the screen discards everything typed so far.
        finish();
    }
}
