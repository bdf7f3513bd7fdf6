package com.bridenor.paperrouteaidlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Same form as NewCustomerActivity, but the customer comes from a map row passed in the intent.
 * There is no geocoding here and no city or zip check.
 */
public class NewCustomerActivityMap extends Activity {
	// the new customer screen that pops up when adding a new customer from the map
	private String masterDataRow;
	private Customer cust;
	private String fileDirectory; // route data folder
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
	private Spinner  spinnerColor3;
	private String strTag = "";
	private String strAddress = "";
	private String strSchedule = "0000000";// Sun through Sat, 1 = delivery, 0 = ignore
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_customer);
		
		Intent intent = getIntent();
		// The row arrives under this extra key. It is parsed by the Customer constructor before
		// any field is read.
		masterDataRow = intent.getStringExtra("com.bridenor.paperrouteaidlite.MapFragment.MESSAGE");
		cust = new Customer(masterDataRow);
		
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
		spinnerColor3 = (Spinner) findViewById(R.id.spColor3); 						// spinner for the marker color
		// set up the marker colors spinner
		ArrayAdapter<CharSequence> adapterColor = ArrayAdapter.createFromResource(this.getBaseContext(), R.array.color, android.R.layout.simple_spinner_item);
		adapterColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerColor3.setAdapter(adapterColor);
		// The address field is prefilled from the parsed row. Whatever the user leaves there
		// replaces it in getAddress.
		etaddress.setText(cust.getAddress()); // prefill the address field
        
		/*
		 * Add a new customer
		 */
        Button btnadd = (Button)findViewById(R.id.btnAddCustomer); 			    	//define button
        // Detail file first, then the master row, so a detail file that fails leaves no master
        // row. A failure at any step leaves the screen open without a toast.
        btnadd.setOnClickListener(new View.OnClickListener() { 		
			@Override
			public void onClick(View v) {
				boolean val;
				try {
					val = getAddress();	// 		gather the users input from text fields	
					if (val){
						val = updateFile();
					}
					if (val){
						val = writelinetoFile(cust.toString(), masterFile);
					}
				} catch (Exception e) {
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
    	// Appends one CRLF-terminated line and creates the file if absent. Returns false on any
    	// exception.
    	boolean result = true; // return value to indicate success/failure
        try { 
            // true to set append to file flag 
                FileOutputStream fOut = new FileOutputStream(filename, true); 
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut); 
                myOutWriter.append(line + "\r\n"); 
                        
                myOutWriter.close(); 
                fOut.close(); 
          } catch (Exception e) { 
        	  result = false;
          } 
        return result;
    }
    
    private boolean updateFile() {
    	boolean result = true;
    	// The name uses the address after setAddress, so an edited address gives a different file
    	// from the one the map row had.
    	File tmpFile = new File(fileDirectory + cust.getFileName());
        try { 
        	// true to set append to file flag 
            tmpFile.createNewFile();
            tmpFile.setWritable(true);
            FileOutputStream fOut = new FileOutputStream(tmpFile, true);
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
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
		return !string.contains(","); 
	}
	
	/*
	 * get the new customer address and other info
	 */
	protected boolean getAddress() {
		boolean result = false;
		boolean valid = true; 			//local var to determine if the address is complete
		
		// 1.Get the TAG string
        String data = ettag.getText().toString();
        if (data != null){
        	if (stringValid(data)){
        		strTag = data;
        	} else {
        		Toast.makeText(getBaseContext(), "please remove the comma", Toast.LENGTH_SHORT).show();
        		return result;
        	}
        }
        
		// 2.Check the address field for info
        data = etaddress.getText().toString();
        if (data != null){
        	if (data.equals("")) {
        		Toast.makeText(getBaseContext(), "enter an address", Toast.LENGTH_SHORT).show();
        	} else if (stringValid(data)){
				// Only the tag and the address are checked. City, state and zip may be empty and
				// are still written as blank lines.
				strAddress = data;
				
				if (valid){
					// The location parsed from the row is not looked up again here.
					cust.setAddress(strAddress); // reset object address with new one
			    	cust.setTag(strTag);
			    	// get marker color from spinner and append to customer object
			    	cust.setMarkerColor(Integer.toString(spinnerColor3.getSelectedItemPosition())); 
			    	// append the schedule mask
			    	strSchedule = "";
			    	// Sunday to Saturday, one character per day, e.g. only Saturday checked gives
			    	// "0000001".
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
				Toast.makeText(getBaseContext(), "please remove the comma", Toast.LENGTH_SHORT).show();
			}
        } else {
        	Toast.makeText(getBaseContext(), "enter an address", Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	
	/*
	 * trash activity if people switch
	 */
	@Override
    protected void onPause() {
        // Switching away closes the form and drops its input, including the prefilled address.
        super.onPause();
        finish();
    }
}
