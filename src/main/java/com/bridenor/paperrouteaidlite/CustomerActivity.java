/*
 * Shows and edits one customer on an Android screen. The launching intent supplies the customer's
 * row from the master list, and a Customer is built from it. A per-customer text file on external
 * storage supplies name, phone, city, state, zip, tips and complaints; if that file is missing, an
 * empty one is created. The update button writes the edited fields to a temp file in the same line
 * layout and renames it to the customer's file name. Only when that rename succeeds is the
 * matching row in master_file.txt replaced, again through a temp file. The screen finishes itself
 * whenever it is paused.
 */
package com.bridenor.paperrouteaidlite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Widgets are bound once in onCreate. strName through strZip and the tip and complaint lists are
 * filled from the customer file before setFields copies them into the widgets, so setFields must
 * run after the file has been read.
 */
public class CustomerActivity extends Activity {

	private ToggleButton tbvac;
	private TextView tvadd;
	private EditText etaddress,ettime,etname,etphnum,etcity,etstate,etzip,ettips,etcomplaints,ettag;
	private ListView lvtips,lvcomplaints;
	private CheckBox etsun,etmon,ettue,etwed,etthu,etfri,etsat;
	private Spinner spinnerColor;

	/**
	 * Taken from the Customer in onCreate, with null turned into an empty string; the screen
	 * itself shows cust.getTime() instead.
	 */
	private String strTime;
	private String strStatus;
	private List<String> strTips;
	private List <String> strComplaints;
	private String strColor="";
	private String strName="";
	private String strPhNum="";
	private String strAddress="";
	private String strCity="";
	private String strState="";
	private String strZip="";
	/**
	 * Seven characters, Sunday first and Saturday last, where "1" marks a delivery day; updateFile
	 * rebuilds it from the checkboxes.
	 */
	private String strSchedule="0000000";

	private String strTag="";
	private String color="";
	private File myInfile;

	/**
	 * Ends in a slash so that file names such as "master_file.txt" can be appended to it directly.
	 */
	private String fileDirectory=Environment.getExternalStorageDirectory().getPath()+"/Route Aid/";
	private String infileString;

	/**
	 * The exact row text used as the key to find the line to replace in the master file; it is
	 * updated to the new row after a rewrite so that a later save matches it again.
	 */
	private String masterDataRow;
	private Customer cust;

	public File getMyInfile() {
		return myInfile;
	}

	public void setMyInfile(File myInfile) {
		this.myInfile = myInfile;
	}

	/**
	 * The address shown in the header text view; it is refreshed only after a successful save.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);

		Intent intent = getIntent();
		// Apart from the customer file, this row is the only input about the customer.
		masterDataRow = intent.getStringExtra("com.bridenor.paperrouteaidlite.CustListFragment.MESSAGE");

		//read fields from the masterDataRow string created by the toString method of Customer
		cust = new Customer(masterDataRow);//use constructor for Customer

		strTips = new ArrayList<String>();
		strComplaints = new ArrayList<String>();

		/** begin initializing widgets with imported data**/

		tbvac = (ToggleButton) findViewById(R.id.tbVac);
		tvadd =(TextView)findViewById(R.id.tvText1); 
		ettime= (EditText)findViewById(R.id.ETTime); 
		etname =(EditText)findViewById(R.id.etName); 
		etphnum =(EditText)findViewById(R.id.etPhoneNumber); 
		etaddress =(EditText)findViewById(R.id.etAddress);
		etcity =(EditText)findViewById(R.id.etCity);
		etstate =(EditText)findViewById(R.id.etState);
		etzip =(EditText)findViewById(R.id.etZip);
		lvtips = (ListView)findViewById(R.id.lvTips);
		lvcomplaints = (ListView)findViewById(R.id.lvComplaints);
		etsun=(CheckBox) findViewById(R.id.etSun);
		etmon=(CheckBox) findViewById(R.id.etMon);
		ettue=(CheckBox) findViewById(R.id.etTue);
		etwed=(CheckBox) findViewById(R.id.etWed);
		etthu=(CheckBox) findViewById(R.id.etThu);
		etfri=(CheckBox) findViewById(R.id.etFri);
		etsat=(CheckBox) findViewById(R.id.etSat);
		ettips =(EditText)findViewById(R.id.etTips); 
		etcomplaints =(EditText)findViewById(R.id.etComplaints); 
		ettag = (EditText)findViewById(R.id.etTag);
		spinnerColor = (Spinner) findViewById(R.id.spColor);

		ArrayAdapter<CharSequence> adapterColor = ArrayAdapter.createFromResource(getBaseContext(), R.array.color, android.R.layout.simple_spinner_item);
		adapterColor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinnerColor
		spinnerColor.setAdapter(adapterColor);

		// The file name comes from the Customer, so a changed address can give a different name at
		// save time.
		infileString =fileDirectory+cust.getFileName();// customer data file


		address=cust.getAddress();
		strTag=cust.getTag();

		// schedule defaults to every day if missing or malformed
		strSchedule=cust.getSchedule();
		// A schedule of any length other than seven, for example "110", becomes "1111111" so that
		// the substring calls below stay in range.
		if (strSchedule.equals("") || strSchedule.length()!=7)
		{strSchedule="1111111";}
		strTime=cust.getTime();
		if(strTime==null)
		{strTime="";}

		//initialize schedule checkboxes
		if (strSchedule.substring(0, 1).equalsIgnoreCase("1")){etsun.setChecked(true);}else{etsun.setChecked(false);}
		if (strSchedule.substring(1, 2).equalsIgnoreCase("1")){etmon.setChecked(true);}else{etmon.setChecked(false);}
		if (strSchedule.substring(2, 3).equalsIgnoreCase("1")){ettue.setChecked(true);}else{ettue.setChecked(false);}
		if (strSchedule.substring(3, 4).equalsIgnoreCase("1")){etwed.setChecked(true);}else{etwed.setChecked(false);}
		if (strSchedule.substring(4, 5).equalsIgnoreCase("1")){etthu.setChecked(true);}else{etthu.setChecked(false);}
		if (strSchedule.substring(5, 6).equalsIgnoreCase("1")){etfri.setChecked(true);}else{etfri.setChecked(false);}
		if (strSchedule.substring(6, 7).equalsIgnoreCase("1")){etsat.setChecked(true);}else{etsat.setChecked(false);}


		//initialize Vacation checkbox
		strStatus = cust.getStatus();
		// Any status other than "vac", in any letter case, leaves the toggle off.
		if (strStatus.equalsIgnoreCase("vac")==true){tbvac.setChecked(true);}else{tbvac.setChecked(false);}	

		// Everything below, including wiring the update button, runs inside this try, and an
		// exception ends the rest of onCreate without a message.
		try {
			setMyInfile(new File(infileString));
			if (myInfile.exists() == true) {
				FileInputStream fIn = new FileInputStream(getMyInfile());
				BufferedReader myReader = new BufferedReader(
						new InputStreamReader(fIn));

				// The reads follow the order in which updateFile writes the lines. On a short or
				// newly created empty file, readLine returns null and trim throws; the exception
				// is caught, so the fields read up to that point are kept and the rest stay empty.
				try {
					strName = myReader.readLine();
					strName=strName.trim();
					strPhNum = myReader.readLine();
					strPhNum=strPhNum.trim();
					strAddress = myReader.readLine();
					strAddress=strAddress.trim();
					strCity = myReader.readLine();
					strCity=strCity.trim();
					strState = myReader.readLine();
					strState=strState.trim();
					strZip = myReader.readLine();
					strZip=strZip.trim();
					// skip the schedule and status lines
					myReader.readLine().trim();
					myReader.readLine().trim();

					// read in tips until you hit the end or the word Complaints
					while (true) {
						// A file without the "Complaints:" line ends this loop by throwing on
						// null, so the tips read so far are kept and no complaints are loaded.
						String dataRow1 = myReader.readLine();
						dataRow1=dataRow1.trim();
						// The match is made after trimming and ignores letter case, so "
						// complaints: " also ends the tips.
						if (dataRow1.equalsIgnoreCase("Complaints:")==true){ break;}
						strTips.add(dataRow1);
					}
					//Read in complaints until the end of the file
					while (true)
					{
						String dataRow1 = myReader.readLine();
						if (dataRow1 ==null){ break;}
						dataRow1=dataRow1.trim();
						strComplaints.add(dataRow1);
					}


				} catch (Exception e) {

				}

				try {
					fIn.close();
					myReader.close();
				} catch (IOException e) {

				}

			} else {
				// An empty file is created for a customer without one. If that fails, the screen
				// still shows the row and its update button.
				try {myInfile.createNewFile();} catch (IOException e) {}
				myInfile.setWritable(true);

				setMyInfile(myInfile);
			}

			//method to display data
			setFields();

			//Populate Existing Tips data
			try {

				// Each list gets its own adapter, which copies the strings at resetItems time.
				EnhancedListAdapter mAdaptertips = new EnhancedListAdapter();
				mAdaptertips.setList(strTips);
				mAdaptertips.resetItems();
				lvtips.setAdapter(mAdaptertips);

				EnhancedListAdapter mAdaptercomplaints = new EnhancedListAdapter();
				mAdaptercomplaints.setList(strComplaints);
				mAdaptercomplaints.resetItems();
				lvcomplaints.setAdapter(mAdaptercomplaints);

			} catch (Exception e) {

			}

			//Button to Update Customer
			Button btnupdate = (Button)findViewById(R.id.btnUpdateCust);
			btnupdate.setOnClickListener(new View.OnClickListener() {
				@Override   
				public void onClick(View v) {
					// The screen stays open when the customer file could not be saved.
					if (updateFile()) {finish();}
				}
			});      
		} catch (Exception e) {
		}    

	}// end create

	/**
	 * Name, phone, city, state and zip come from the customer file, while address, time, tag,
	 * status and marker color come from the Customer. Any exception stops the remaining widgets
	 * from being set.
	 */
	private void setFields() 
	{
		try {

			tvadd.setText(address);
			etname.setText(strName);
			etphnum.setText(strPhNum);
			etaddress.setText(cust.getAddress());
			etcity.setText(strCity);
			etstate.setText(strState);
			etzip.setText(strZip);
			ettime.setText(cust.getTime());
			ettag.setText(cust.getTag());

			//initialize Vacation ToggleButton
			if (cust.getStatus().equalsIgnoreCase("vac")==true){tbvac.setChecked(true);}else{tbvac.setChecked(false);}

			//initialize schedule checkboxes
			try {
				if (strSchedule.substring(0, 1).equalsIgnoreCase("1")){etsun.setChecked(true);}else{etsun.setChecked(false);}
				if (strSchedule.substring(1, 2).equalsIgnoreCase("1")){etmon.setChecked(true);}else{etmon.setChecked(false);}
				if (strSchedule.substring(2, 3).equalsIgnoreCase("1")){ettue.setChecked(true);}else{ettue.setChecked(false);}
				if (strSchedule.substring(3, 4).equalsIgnoreCase("1")){etwed.setChecked(true);}else{etwed.setChecked(false);}
				if (strSchedule.substring(4, 5).equalsIgnoreCase("1")){etthu.setChecked(true);}else{etthu.setChecked(false);}
				if (strSchedule.substring(5, 6).equalsIgnoreCase("1")){etfri.setChecked(true);}else{etfri.setChecked(false);}
				if (strSchedule.substring(6, 7).equalsIgnoreCase("1")){etsat.setChecked(true);}else{etsat.setChecked(false);}
			} catch (Exception e) {}

			strColor = "Red";
			@SuppressWarnings("unchecked")
			ArrayAdapter<String> myAdap = (ArrayAdapter<String>) spinnerColor.getAdapter(); //cast to an ArrayAdapter 
			// The stored code maps to a spinner label; for example, "4" gives "Green", and any
			// code that is not listed, including "7" or an empty string, gives "Yellow".
			color = cust.getMarkerColor();
			if(color.equals("0"))
			{strColor = "Light Blue";}
			else if (color.equals("1"))
			{strColor = "Red";}
			else if (color.equals("2"))
			{strColor = "Orange";}
			else if (color.equals("3"))
			{strColor = "White";    }
			else if (color.equals("4"))
			{strColor = "Green";}
			else if (color.equals("5"))
			{strColor = "Blue";}
			else if (color.equals("6"))
			{strColor = "Violet";}
			else
			{strColor = "Yellow";}
			// getPosition returns the label's index in R.array.color. updateFile saves the
			// selected position as the code, so the color keeps its value across a save only if
			// the array lists the labels at these positions.
			int spinnerPosition = myAdap.getPosition(strColor);

			//set the default according to value
			spinnerColor.setSelection(spinnerPosition);


		} catch (Exception e) {

		}
	}

	/**
	 * Writes the edited fields to a temp file in the same layout that onCreate reads, then swaps
	 * it in for the customer file and updates the master row. Returns false, with both files left
	 * as they were, when the customer file could not be saved.
	 */
	private boolean updateFile() // assemble list of strings with changes
	{
		boolean result = false;
		// The temp file sits in the same directory as the customer files, so the final renameTo
		// only moves it within that directory.
		File tmpFile = new File(fileDirectory + "tmpfile.txt");
		try {
			tmpFile.createNewFile();
			tmpFile.setWritable(true);
			// Overwritten, so a temp file left by an earlier failed save adds nothing.
			FileOutputStream fOut = new FileOutputStream(tmpFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

			//===================== Make the changes============================================

			String data=ettag.getText().toString();
			if (data!=null){
				if(stringValid(data)){cust.setTag(data);}}


			data=etname.getText().toString();
			if (data!=null)
			{myOutWriter.append(data);}
			myOutWriter.append("\r\n");

			data=etphnum.getText().toString();
			if (data!=null)
			{myOutWriter.append(data);}
			myOutWriter.append("\r\n");

			// An address containing a comma is not accepted. The old address is written and kept
			// in the Customer; for example, "12 Main St, Apt 2" leaves the earlier address in
			// place.
			data=etaddress.getText().toString();
			if (data!=null){
				if (stringValid(data)){
				cust.setAddress(data);
				myOutWriter.append(data);	
				}else
					{myOutWriter.append(cust.getAddress());}	
			}
			myOutWriter.append("\r\n");

			data=etcity.getText().toString();
			if (data!=null)
			{myOutWriter.append(data);}
			myOutWriter.append("\r\n");

			data=etstate.getText().toString();
			if (data!=null)
			{myOutWriter.append(data);}
			myOutWriter.append("\r\n");

			data=etzip.getText().toString();
			if (data!=null)
			{myOutWriter.append(data);}
			myOutWriter.append("\r\n");

			// With only Monday and Friday checked, this builds "0100010".
			strSchedule="";
			if (etsun.isChecked() == true) { strSchedule += "1"; } else { strSchedule += "0"; }//sunday	
			if (etmon.isChecked() == true) { strSchedule += "1";  } else { strSchedule += "0"; }//monday 
			if (ettue.isChecked() == true) { strSchedule += "1";  } else { strSchedule += "0"; }//tuesday
			if (etwed.isChecked() == true) { strSchedule += "1";  } else { strSchedule += "0"; }//wednesday
			if (etthu.isChecked() == true) { strSchedule += "1";  } else { strSchedule += "0"; }//thursday
			if (etfri.isChecked() == true) { strSchedule += "1";  } else { strSchedule += "0"; }//friday
			if (etsat.isChecked() == true) { strSchedule += "1";  } else { strSchedule += "0"; }//saturday
			cust.setSchedule(strSchedule);
			myOutWriter.append(strSchedule+"\r\n");

			// The spinner index is stored as text, for example "2" for the third entry.
			cust.setMarkerColor(Integer.toString(spinnerColor.getSelectedItemPosition()));

			// The time is not written to the customer file; it reaches storage only through the
			// master row.
			data=ettime.getText().toString();
			if (data!=null)
			{
				cust.setTime(data);}

			//ToggleButton
			data=tbvac.getText().toString();
			if (data!=null){cust.setStatus(data);myOutWriter.append(cust.getStatus());}
			myOutWriter.append("\r\n");

			//===============================

			//tips
			if(strTips!=null)
			{
				// Saved tips are written first, and a newly typed tip follows only if it is
				// non-empty; the in-memory list is left unchanged.
				for (int i=0;i<strTips.size();i++)
				{// start for loop
					myOutWriter.append(strTips.get(i)+"\r\n");
				}
			}
			if (ettips.getText().toString()!=null){
				if (ettips.getText().toString().equals(""))
				{}//donothing
				else{myOutWriter.append(ettips.getText().toString()+"\r\n");}
			}

			//complaints
			myOutWriter.append("Complaints:"+"\r\n");
			if(strComplaints!=null)
			{
				for (int i=0;i<strComplaints.size();i++)
				{// start for loop
					myOutWriter.append(strComplaints.get(i)+"\r\n");
				}
			}
			if (etcomplaints.getText().toString()!=null)
			{
				if (etcomplaints.getText().toString().equals("") )
				{}//donothing
				else{myOutWriter.append(etcomplaints.getText().toString()+"\r\n");}
			}

			// The writer is closed before the rename so that all buffered text is in the temp file
			// when it takes the customer's name.
			myOutWriter.close();
			fOut.close();


			// The temp file takes the name from the possibly changed address, and the old file
			// goes only once the new one is in place.
			File newFile = new File(fileDirectory+cust.getFileName());
			result=tmpFile.renameTo(newFile);
			if (result==true)
			{
				// When the address gives the same file name, the rename has already put the new
				// file at the old path, so nothing is deleted.
				if (!newFile.equals(myInfile)){myInfile.delete();}
				address=cust.getAddress();
				setMyInfile(newFile);
				Toast.makeText(getBaseContext(), "updated customer information", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}

		// The master row changes only with the customer file.
		if (result==true){updateMasterFileRecord();}
		return result;
	}

	/**
	 * Rejects any value that contains a comma; an empty string passes.
	 */
	private boolean stringValid(String string) {
		if (string.contains(",")){return false;}
		return true;
	}

	/**
	 * Copies master_file.txt line by line into tmplog.txt, replacing every line equal to
	 * masterDataRow with cust.toString(), then deletes the master file and renames the copy into
	 * its place. If the delete fails, the master file is left as it was and the copy remains
	 * beside it.
	 */
	private void updateMasterFileRecord() {
		// open master file, tmp file for transfering data
		try {

			File masterfile = new File(fileDirectory + "master_file.txt");
			File tmpFile = new File(fileDirectory + "tmplog.txt");

			// The master file is opened first, so a missing one leaves no temp file open.
			FileInputStream fIn = new FileInputStream(masterfile);
			BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));

			tmpFile.createNewFile();
			tmpFile.setWritable(true);

			// Overwritten, so a temp file left by an earlier failed swap adds nothing.
			FileOutputStream fOut = new FileOutputStream(tmpFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			String dataRow;
			while (true) {
				dataRow = myReader.readLine();
				if (dataRow == null) { 	break; 	}

				// Lines are trimmed before the comparison and are written back trimmed, so leading
				// and trailing spaces in the master file do not survive a rewrite.
				dataRow=dataRow.trim();

				// replace this customer's row with the updated data
				if (dataRow.equals(masterDataRow) ==true)
				{

					dataRow = cust.toString();
					masterDataRow=dataRow;
					myOutWriter.append(dataRow+"\r\n");
					continue;//to next line of file

				}
				else
				{
					myOutWriter.append(dataRow+"\r\n");
				}  



			}
			myReader.close();
			fIn.close();
			myOutWriter.close();
			fOut.close();
			// The rename is attempted only after the old master file is gone.
			boolean deleted=masterfile.delete();
			if (deleted==true)
			{	
				tmpFile.renameTo(masterfile);  

			}
		} 

		catch (Exception e) {
		}
	}

	/**
	 * Returns true only when the storage state is MEDIA_MOUNTED.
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
		// Also accepts MEDIA_MOUNTED_READ_ONLY, so a true result does not mean the storage can be
		// written.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	/**
	 * Finishing on pause means that leaving the screen, for example by switching apps, discards
	 * any unsaved edits.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		finish();
	}

	/**
	 * Shows a list of strings taken from a snapshot made by resetItems. Later changes to the
	 * backing list do not appear until resetItems is called again.
	 */
	private class EnhancedListAdapter extends BaseAdapter {
		/**
		 * Cache of selected items. Used when generating View instances.
		 */
		private List<String> mItems = new ArrayList<String>();
		/**
		 * Holds the source list given by setList; it is read only when resetItems copies it into
		 * mItems.
		 */
		private List<String> list = new ArrayList<String>();

		public List<String> getList() {
			return list;
		}

		public void setList(List<String> list) {
			this.list = list;
		}

		/**
		 * Rebuilds the cache from the current list and tells the ListView to redraw. For example,
		 * a list of three tips gives a count of 3.
		 */
		void resetItems() {
			mItems.clear();
			List<String> list = getList();
			for (int i = 0; i < list.size(); i++) {
				try {
					mItems.add(list.get(i));
				} catch (Exception e) {
				}
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView mTextView;
			int position;
		}

		/**
		 * Inflates a row only when the ListView has none to recycle. The ViewHolder saved as the
		 * view's tag avoids repeating findViewById when a row is reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getBaseContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.list_item_fragtip, parent, false);
				holder = new ViewHolder();
				assert convertView != null;
				holder.mTextView = (TextView) convertView
						.findViewById(R.id.tvTip3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The position is reset on every call, because a recycled row's holder still carries
			// the position of its previous item.
			holder.position = position;
			holder.mTextView.setText(mItems.get(holder.position));
			return convertView;
		}	

	}//end EnhancedListAdapter

	/**
	 * Returns the value set in onCreate, or the last value passed to setStrTime.
	 */
	public String getStrTime() {
		return strTime;
	}

	public void setStrTime(String strTime) {
		this.strTime = strTime;
	}

}
