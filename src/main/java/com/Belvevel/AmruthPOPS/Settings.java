/*
 * Lets a logged-in retailer choose wholesalers area by area, and saves that choice both on a SOAP
 * server and in the local database. On start, a background task asks the server for the retailer's
 * saved wholesaler ids and the area list, stores the areas locally and binds them to the spinner.
 * Picking an area fetches that area's wholesalers into the list and re-marks the saved ones.
 * Submitting builds an XML table of retailer and wholesaler id pairs, uploads it, rewrites the
 * local supplier table from the selection on a reply and closes the screen. The tasks share state
 * through fields such as SettingsList, WholesaleList, SaveSettings and progress, and the SOAP
 * calls run on background threads while adapters are set in onPostExecute.
 */
package com.Belvevel.AmruthPOPS;

import Models.Area;
import Models.LoginClient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sqliteDatabase.Database;

public class Settings extends Activity {
	String loginXML;
	Spinner spn;
	SQLiteDatabase db;
	XmlPullParser xpp;
	/**
	 * Name of the start tag being parsed; detectTable reads it, so it is assigned just before each
	 * detectTable call.
	 */
	String currentTag = null;
	LoginClient wholesaler;
	String retailerID;
	Database helper;
	/**
	 * Section of the response the parser is in. detectTable changes it only on a section tag, so
	 * it stays set across the field tags that follow, and it also carries over from one parse to
	 * the next.
	 */
	String table_name = "";
	/**
	 * Wholesalers of the chosen area; read_wholesaler_xml replaces the whole list on each lookup.
	 */
	ArrayList<LoginClient> WholesaleList;
	/**
	 * Filled by submitOrder with the ticked wholesalers, written to the supplier table after a
	 * successful upload, then cleared by savetoDatabase.
	 */
	ArrayList<LoginClient> SelectedWholesaleList;
	ArrayList<Area> AreaDetails;
	/**
	 * Ids of the wholesalers already saved on the server for this retailer, appended by
	 * read_login_xml and matched against each area's list by SetSelectedSupplierList.
	 */
	ArrayList<String> SettingsList;
	ProgressDialog progress;
	/**
	 * Raw reply of both the area lookup and the upload; SaveSettingsTask compares it with the
	 * success text after uploading.
	 */
	String SaveSettings = "";
	String val = "";
	/**
	 * Upload body built by submitOrder and read by SaveSettingsTask.
	 */
	String xml = "";
	ListView taskListView;
	WholesalerAdapter aa;
	private SimpleCursorAdapter dataAdapter;

	Area area;
	String areaXml = "";
	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The service.url system property, when set, overrides the endpoint for all three SOAP calls.
	 */
	private static final String URL = System.getProperty("service.url", "https://soap-service.example/webservice.asmx");
	private static final String SOAP_ACTION = "http://tempuri.org/PopsGetUsers";
	private static final String METHOD_NAME = "PopsGetUsers";

	private static final String SOAP_ACTION1 = "http://tempuri.org/PopsInsertUserDetails";
	private static final String METHOD_NAME1 = "PopsInsertUserDetails";

	private static final String SOAP_ACTION2 = "http://tempuri.org/PopsFetchWholesaleByAreaCode";
	private static final String METHOD_NAME2 = "PopsFetchWholesaleByAreaCode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			setContentView(R.layout.setting);
			taskListView = (ListView) findViewById(R.id.tasklist);
			spn = (Spinner) findViewById(R.id.spinner1);
			View header = getLayoutInflater().inflate(
					R.layout.wholesalelist, null, false);
			WholesaleList = new ArrayList<LoginClient>();
			SettingsList = new ArrayList<String>();
			AreaDetails = new ArrayList<Area>();
			// The header is added before any adapter is set, since older ListView versions reject
			// headers added after setAdapter.
			taskListView.addHeaderView(header, null, false);
			// initialise list to store selected wholesalers
			SelectedWholesaleList = new ArrayList<LoginClient>();
			helper = new Database(getApplicationContext());
			// Generate list View from ArrayList
			displayListView();
			// Lets the list scroll by itself when it sits inside a scrolling parent two levels up.
			taskListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Disallow the touch request for parent scroll
					// on touch of child view
					view.getParent().getParent()
							.requestDisallowInterceptTouchEvent(true);
					// Returning false leaves the event to the list, so its own scrolling and
					// clicks still work.
					return false;
				}
			});

			spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					// The spinner is backed by a cursor, so its item is the cursor moved to the
					// chosen row, and areacode is read from that row.
					Cursor c = (Cursor) spn.getItemAtPosition(position);
					String areaCode = c.getString(c.getColumnIndexOrThrow("areacode"))
							.toString();
					// The request is kept in the field areaXml because KsoapConnection2 sends areaXml,
					// not its argument. The field must therefore be set before the lookup is
					// started.
					areaXml = "<Data><AREACODE>" + areaCode + "</AREACODE></Data>";
					getAreaWiseWholesaler(areaXml);

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		} catch (Exception e) {
			// Any failure while building the screen only shows its message; the activity stays
			// open.
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();

		}
	}

	public void getAreaWiseWholesaler(String xmlcontent) {
		try {
			boolean is_data_avail = checkNetworkConncetion();
			if (is_data_avail) {
				// An earlier dialog is dismissed before a new one is shown, so fast area changes
				// never stack dialogs.
				if (progress != null) {
					progress.dismiss();
					progress = ProgressDialog.show(this, "Processing..",
							"Please Wait........", true);
				} else {
					progress = ProgressDialog.show(this, "Processing..",
							"Please Wait........", true);
				}
				// The task runs on a background thread and dismisses the dialog in its
				// onPostExecute.
				new FetchAreaWholesalersTask().execute(xmlcontent);
			} else {
				Toast.makeText(getApplicationContext(),
						"Network Connection Error", Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs on the FetchAreaWholesalersTask thread; sends the area request, keeps the first reply
	 * property in SaveSettings and parses it into WholesaleList.
	 */
	public void KsoapConnection2(String value) {

		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);

			// The body is taken from areaXml, which the spinner listener sets; the value argument is
			// not sent.
			request.addProperty("proText", areaXml);

			// dotNet is set so the .asmx service reads the parameters.
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION2, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			if (response != null) {
				// The first property of the reply body carries the wholesaler XML as one string.
				SaveSettings = response.getProperty(0).toString();
			} else {

				Log.e("Error !", "Returned value is NULL");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Error Soap Connection", e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e("Error Http Connection", e.getMessage());
		}
		// Parsing runs even when the call failed, so SaveSettings then still holds whatever it
		// held before.
		read_wholesaler_xml(SaveSettings);
	}

	public void onBack(View v) {
		onBackPressed();
	}

	public void onClickSignOut(View v) {
		// Clearing the shared login and returning RESULT_OK tells the calling screen the user
		// signed out, unlike back, which returns RESULT_CANCELED.
		ClientLogin.loginClient = null;
		setResult(RESULT_OK, new Intent());
		finish();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * Shows the progress dialog before the network check, so it must be dismissed here when
	 * offline; otherwise FetchSettingsTask dismisses it when it finishes.
	 */
	public void displayListView() {
		try {
			progress = ProgressDialog.show(this, "Processing...",
					"Please Wait........", true);
			boolean is_data_avail = checkNetworkConncetion();
			if (is_data_avail) {
				new FetchSettingsTask().execute("");
			} else {
				progress.dismiss();
				Toast.makeText(getApplicationContext(),
						"Network Connection Error", Toast.LENGTH_SHORT).show();

			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Marks the wholesalers of the current area that the server lists as saved, and rebuilds the
	 * local supplier table from just those matches. For example, with SettingsList {W1, W7} and an
	 * area list holding W7 and W9, only W7 is ticked and stored.
	 */
	public void SetSelectedSupplierList() {
		if (SettingsList.size() > 0) {
			// The table is emptied first, so afterwards it holds only wholesalers found in the
			// current area.
			deleteSupplierList();
			for (int k = 0; k < SettingsList.size(); k++) {
				String id = SettingsList.get(k);
				for (int i = 0; i < WholesaleList.size(); i++) {
					LoginClient wholesaler = WholesaleList.get(i);
					Log.e("k", "3");

					// Both lists are scanned in full, so an id listed twice in SettingsList is
					// inserted twice.
					if (wholesaler.getId().equals(id)) {
						wholesaler.setSelected(true);
						db = helper.getWritableDatabase();
						helper.createSupplier(db, wholesaler.getId()
								.toString(), wholesaler.getUsername()
								.toString());
						db.close();

					}
				}
			}

			// Refreshes the rows so the ticks set above appear; aa has been set just before this
			// call.
			aa.notifyDataSetChanged();

		}

	}

	/**
	 * Fetches the saved wholesalers and the area list from the SOAP server.
	 */
	public void fetchWholesaleData() {
		try {
			// Runs on the FetchSettingsTask thread and reads the logged-in id from the static
			// ClientLogin.loginClient.
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("Login", "<Data><RID>"
					+ ClientLogin.loginClient.getId() + "</RID></Data>");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject response = (SoapObject) envelope.bodyIn;

			if (response != null) {
				// On a failed or empty call val keeps its earlier value, which read_login_xml then
				// parses.
				val = response.getProperty(0).toString();

			} else {
				Log.e("Error !", "Returned value is NULL");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Error Soap Connection", e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e("Error Http Connection", e.getMessage());
		}

		// Parse and read XML reponse
		read_login_xml(val);
	}

	/**
	 * Builds a LoginClient each time five field tags have been read inside the
	 * WholesalerByAreaCode section. For example, id W7, password p, name N, PopsArea 12 and place
	 * X give one LoginClient with area code 12.
	 */
	public void read_wholesaler_xml(String value) {
		String wholesalerid = "";
		String name = "";
		String password = "";
		String place = "";
		// A PopsArea text that is not a number makes parseInt throw a NumberFormatException, which
		// is not caught here and reaches the calling task.
		Integer areacode = 0;
		Integer k = 0;

		try {
			// This runs on the background thread, so a fresh list is filled and the list the shown
			// adapter holds is left alone; onPostExecute hands the new one to a new adapter. A
			// failed parse leaves the new list empty or partial.
			WholesaleList = new ArrayList<LoginClient>();

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			// Tags are matched by local name only, so a namespace on the reply does not stop the
			// matches.
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			// Read XML response of wholesaler details
			xpp.setInput(new StringReader(value));

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.END_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {

					currentTag = xpp.getName();
					// Section tags only switch table_name; their own names match none of the
					// fields below.
					detectTable();
					if (table_name.equals("WholesalerByAreaCode")) {
						// / Parse table - WholesalerByAreaCode
						if (xpp.getName().equals("id")) {
							// nextText leaves the parser on the field's end tag, so the following
							// next() moves past it.
							wholesalerid = xpp.nextText();
							k++;
						} else if (xpp.getName().equals("password")) {
							password = xpp.nextText();
							k++;
						} else if (xpp.getName().equals("name")) {
							name = xpp.nextText();
							k++;
						} else if (xpp.getName().equals("PopsArea")) {
							areacode = Integer.parseInt(xpp.nextText());
							k++;
						} else if (xpp.getName().equals("place")) {
							place = xpp.nextText();
							k++;
						}

					}

				}

				eventType = xpp.next();
				// The count is checked after every event, so a record is added as soon as its
				// fifth field has been read; the counter counts tags, not distinct fields.
				if (k == 5) {
					// Each wholesaler starts with "0" in that argument.
					wholesaler = new LoginClient(wholesalerid, password, name,
							place, "0", areacode);
					WholesaleList.add(wholesaler);
					k = 0;
				}

			}
		} catch (XmlPullParserException e) {
			// A parse error keeps its message in ClientLogin.error_message, and the records built
			// so far stay in WholesaleList.
			ClientLogin.error_message = e.getMessage();
			e.printStackTrace();

		} catch (IOException e) {
			ClientLogin.error_message = e.getMessage();
			e.printStackTrace();

		}

	}

	// / Read Settings details
	public void read_login_xml(String value) {
		// Reads the settings reply, keeping saved wholesaler ids in SettingsList and storing each
		// area in AreaDetails and the local database. PopsUserLogin fields are read only to move
		// past them.
		Integer i = 0;
		Integer k = 0;
		Integer j = 0;
		String wholesalerid = "";
		String areaname = "";

		try {
			
			String areacode = "";
			// Stored areas are deleted before parsing, so the area table ends up holding only the
			// areas of this reply.
			db = helper.getWritableDatabase();
			helper.deleteArea(db);
			db.close();
		
			if (AreaDetails.size() > 0) {
				AreaDetails.clear();
			}
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			// Read XML response of Settings details
			xpp.setInput(new StringReader(value));

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.END_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {

					currentTag = xpp.getName();
					detectTable();
					if (table_name.equals("PopsUserLogin")) {
						// / Parse table - PopsUserLogin
						if (xpp.getName().equals("id")) {
							xpp.nextText();

							i++;
						} else if (xpp.getName().equals("password")) {
							xpp.nextText();

							i++;
						} else if (xpp.getName().equals("name")) {
							xpp.nextText();

							i++;
						} else if (xpp.getName().equals("PopsArea")) {
							// The number is parsed and dropped, yet a non-numeric value still
							// throws.
							Integer.parseInt(xpp.nextText());
							i++;
						} else if (xpp.getName().equals("place")) {
							xpp.nextText();

							i++;
						}

					}
					// Each distributor row is taken as a WID and RID pair; the RID is skipped.
					if (table_name.equals("DistributorLists")) {
						if (xpp.getName().equals("WID")) {
							wholesalerid = xpp.nextText();
							k++;
						} else if (xpp.getName().equals("RID")) {
							xpp.nextText();

							k++;
						}
					}

					// An area becomes complete once both its code and its name have been read, in
					// either order.
					if (table_name.equals("Area")) {
						if (xpp.getName().equals("POPSAreaCode")) {
							areacode = xpp.nextText();

							j++;
						} else if (xpp.getName().equals("POPsAreaName")) {
							areaname = xpp.nextText();

							j++;
						}
					}
				}

				eventType = xpp.next();
				// Write fetched data to local database
				if (i == 5) {
					i = 0;
				}
				// Two DistributorLists fields complete one saved wholesaler, and only its WID is
				// kept.
				if (k == 2) {
					SettingsList.add(wholesalerid);
					k = 0;
				}
				if(j==2){
					// Area codes are stored in lower case, so the spinner lookups send the
					// lower-case code.
					area = new Area(areaname, areacode.toLowerCase());
					AreaDetails.add(area);
					insertintoDatabase(area);
					j=0;
				}

			}
		} catch (XmlPullParserException e) {
			ClientLogin.error_message = e.getMessage();
			e.printStackTrace();

		} catch (IOException e) {
			ClientLogin.error_message = e.getMessage();
			e.printStackTrace();

		}

	}

	/**
	 * Opens and closes the database for each area; a failed insert is only logged, and parsing
	 * goes on.
	 */
	public void insertintoDatabase(Area ar){
		try{
			db = helper.getWritableDatabase();
			helper.createArea(ar, db);
			db.close();
}catch(Exception e){
	e.printStackTrace();
}
	}
	
	/**
	 * Every other tag leaves table_name unchanged, which keeps field tags tied to the last section
	 * seen.
	 */
	public void detectTable() {
		if (currentTag.equals("PopsUserLogin")) {
			table_name = "PopsUserLogin";
		}
		if (currentTag.equals("DistributorLists")) {
			table_name = "DistributorLists";
		}
		if (currentTag.equals("Area")) {
			table_name = "Area";
		}
		if (currentTag.equals("WholesalerByAreaCode")) {
			table_name = "WholesalerByAreaCode";
		}

	}

	// / Check for Network Connection
	public boolean checkNetworkConncetion() {
		// Reports true only when an active network exists and is connected.
		Boolean is_available = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo network_info = connectivityManager.getActiveNetworkInfo();
		if (network_info != null && network_info.isConnected()) {
			is_available = true;
		}
		return is_available;
	}

	// ---Asynch Thread to fetch data from server---
	private class FetchSettingsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				boolean is_data_avail = checkNetworkConncetion();
				if (is_data_avail) {
					// fetchWholesaleData fills AreaDetails and SettingsList on this background
					// thread before onPostExecute reads them.
					fetchWholesaleData();

				}
			} catch (Exception e) {

			}
			// Any error, including a null login, is swallowed here, so onPostExecute runs the same
			// way either way.
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the dialog that displayListView showed.
			progress.dismiss();
			// With no areas parsed, the spinner keeps no adapter and no area lookup can start.
			if (AreaDetails.size() > 0) {
				db = helper.getWritableDatabase();
				// Areas are read back from the database rather than from AreaDetails, since the
				// spinner adapter needs a cursor.
				Cursor cursor = helper.getAreaList(db);
				
			String[] fromFieldNames = new String[] {"areaplace" ,"areacode"};
			// Creating an array of integers containing references to  the 
			// Views we want to set the values to 
			int[] toViewIDs = new int[] {R.id.textview,R.id.idc};
			// Fills the row views textview and idc of spinnerrow with the areaplace and areacode
			// columns.
			dataAdapter = new SimpleCursorAdapter(Settings.this,  
			R.layout.spinnerrow, cursor, fromFieldNames, toViewIDs, 
			0);
	spn.setAdapter(dataAdapter);

			}

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	// ---Asynch Thread to fetch data from server---
	private class FetchAreaWholesalersTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {

				Log.e("Process Started", "1");
				boolean is_data_avail = checkNetworkConncetion();
				if (is_data_avail) {
					// KsoapConnection2 ignores this argument and sends areaXml.
					KsoapConnection2(xml);

				}
			} catch (final Exception e) {
				// The error is shown on the UI thread, since a toast cannot be made from this one.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// Dismisses the dialog shown by getAreaWiseWholesaler.
				progress.dismiss();

				// reset wholesaler list View
				if (WholesaleList.size() > 0) {

					// A new adapter is built because read_wholesaler_xml made a new list object,
					// which the old adapter does not hold.
					aa = new WholesalerAdapter(Settings.this,
							R.layout.tasklist, WholesaleList);

					taskListView.setAdapter(aa);
					SetSelectedSupplierList();
				}
				// An empty result still gets its own adapter, so the previous area's wholesalers
				// leave the list.
				if(WholesaleList.size()==0){
					
					aa = new WholesalerAdapter(Settings.this,
							R.layout.tasklist, WholesaleList);

					taskListView.setAdapter(aa);
				}
			

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Number of ticked wholesalers in the current list; submitOrder sizes its array with it.
	 */
	public int getCount() {
		int k = 0;
		for (int i = 0; i < WholesaleList.size(); i++) {
			LoginClient wholesaler = WholesaleList.get(i);

			if (wholesaler.isSelected()) {
				k++;
			}
		}

		return k;
	}

	/**
	 * Builds the upload from the ticked wholesalers and starts SaveSettingsTask.
	 */
	public void submitOrder(View v) {

		XmlAdapter xmlAdapter = new XmlAdapter();
		String headers[] = { "RetailID", "WholesaleID" };
		int count = getCount();
		// Each selection takes two cells, retailer id then wholesaler id. For example, retailer R3
		// with W1 and W7 ticked gives {R3, W1, R3, W7}.
		String value[] = new String[count * 2];
		try {
			Integer k = 0;
			int a = 0;
			for (int i = 0; i < WholesaleList.size(); i++) {
				LoginClient wholesaler = WholesaleList.get(i);
				Log.e("k", "3");

				if (wholesaler.isSelected()) {
					k++;
					SelectedWholesaleList.add(wholesaler);
					Log.e("k", "6");
					try {

						Log.e("k", "7");
						value[a] = ClientLogin.loginClient.getId();
						a++;
						value[a] = wholesaler.getId();
						a++;
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}

				}

				Log.e("k", "18");
				Log.e("k", "19");
				Log.e("k", "20");
				Log.e("k", "21");
			}
			// With nothing ticked the local supplier table is emptied at once, and the upload
			// still goes ahead.
			if (k == 0) {
				// ---delete the supplier log---
				deleteSupplierList();
			}
			// The row count is set on XmlAdapter's static field before writeXml runs.
			XmlAdapter.table_count = count;
			// Lays value out as Settings rows under NewDataSet, with the two headers as columns.
			xml = xmlAdapter.writeXml("NewDataSet", "Settings", headers, value);
			 
			try {
				uploadSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Unticks every wholesaler and refreshes the list, which needs aa to have been set.
	 */
	public void clearList() {
		for (int i = 0; i < WholesaleList.size(); i++) {
			LoginClient wholesaler = WholesaleList.get(i);
			Log.e("k", "3");

			if (wholesaler.isSelected()) {
				wholesaler.setSelected(false);
			}
		}
		aa.notifyDataSetChanged();
	}

	/**
	 * Shows the dialog that SaveSettingsTask dismisses when it ends.
	 */
	public void uploadSettings() {
		try {

			progress = ProgressDialog.show(Settings.this, "Processing...",
					"Please Wait........", true);

			Log.e("Start", "2");
			new SaveSettingsTask().execute("");
		} catch (Exception e) {

			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	// ---Upload the selected wholesalers to the SOAP server---
	public void KsoapConnection1(String xml) {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);

			// The selection table and the retailer id wrapper go as two separate parameters.
			request.addProperty("proText", xml);
			request.addProperty("RetailID", Create_Dist_xml());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			envelope.dotNet = true;
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION1, envelope);
			SoapObject response = (SoapObject) envelope.bodyIn;
			if (response != null) {

				SaveSettings = response.getProperty(0).toString();

				// Only a non-null reply rewrites the local supplier table, and it is rewritten
				// from SelectedWholesaleList.
				deleteSupplierList();
				savetoDatabase();

			} else {
				Log.e("Error !", "Returned value is NULL");
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Error Soap Connection", e.getMessage());
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e("Error Http Connection", e.getMessage());
		}
	}

	/**
	 * Wraps the logged-in id as RetailID and RID tags and also keeps it in retailerID.
	 */
	public String Create_Dist_xml() {

		retailerID = "<RetailID><RID>" + ClientLogin.loginClient.getId()
				+ "</RID></RetailID>";
		return retailerID;
	}

	// ---DELETE the supplier log---
	public void deleteSupplierList() {
		// Any database error is only logged.
		try {
			db = helper.getWritableDatabase();
			helper.deleteSupplier(db);
			db.close();
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("Error Soap Connection", e.getMessage());

		}
	}

	// ---SAVE the selected suppliers---
	public void savetoDatabase() {
		// Opens and closes the database for each supplier and then clears the list, so a second
		// call stores nothing.
		try {
			if (SelectedWholesaleList.size() > 0) {
				for (int k = 0; k < SelectedWholesaleList.size(); k++) {
					LoginClient wholesaler = SelectedWholesaleList.get(k);

					db = helper.getWritableDatabase();
					helper.createSupplier(db, wholesaler.getId().toString(),
							wholesaler.getUsername().toString());
					db.close();

				}
				SelectedWholesaleList.clear();
			}
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("Error Soap Connection", e.getMessage());

		}
	}

	// ---Asynch Thread to upload settings to server---
	private class SaveSettingsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {

				Log.e("Process Started", "1");
				// Without a network the upload is skipped, yet onPostExecute still ticks nothing
				// off and closes the screen.
				boolean is_data_avail = checkNetworkConncetion();
				if (is_data_avail) {
					KsoapConnection1(xml);

				} else {
					// This runs on the background thread, so the toast is shown on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),
									"Network Connection Error", Toast.LENGTH_SHORT)
									.show();
						}
					});

				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// Dismisses the upload dialog and unticks all rows before anything else.
				progress.dismiss();
				clearList();

				// The success toast shows only when the reply matches that exact text; in any
				// other case the screen closes with no message.
				if (SaveSettings.equals("Successfull")) {
					Toast.makeText(getApplicationContext(),
							"Settings Saved Successfully", Toast.LENGTH_LONG)
							.show();
				}

				// Closes the screen with RESULT_CANCELED whether or not the upload succeeded.
				onBackPressed();

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
