/*
 * Fetches the signed-in client's short-item list from a SOAP web service and shows it in a
 * ListView under a title giving the period it covers. onCreate builds the view and calls
 * displayListView, which builds the request XML. getShortItems shows a progress dialog and starts
 * FetchShortItemsTask. Its background step runs fetchShortItems, which calls the service, and then
 * read_shortItems_xml, which refills shortItemList and records bill dates in hm. onPostExecute
 * then runs on the UI thread: it dismisses the dialog, binds the list and builds the title from
 * the earliest and latest dates.
 */
package com.Belvevel.AmruthPOPS;

import Models.shortItems;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShortItemList extends Activity{
	
	private static final String SOAP_ACTION = "http://tempuri.org/PopsGetShortItemList";
	private static final String METHOD_NAME = "PopsGetShortItemList";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = System.getProperty("service.url", "https://service.example/webservice.asmx");
	/**
	 * Filled by read_shortItems_xml on the background thread, and read by onPostExecute on the UI
	 * thread only after the task has finished.
	 */
	ArrayList<shortItems> shortItemList;
	ListView shortItemListView;
	shortItems shortItemObject;
	shortListItemAdapter aap;
	ProgressDialog progress;
	
	//retrieving xml data parser variables
	XmlPullParser 	xpp; 
	/**
	 * Raw reply text from the last service call; when a call fails or returns no body it keeps its
	 * earlier content, and that content is parsed again.
	 */
	String 			val="";
	String 			currentTag=null;  //Node
	/**
	 * Set by the first ShortItemsList start tag and never reset, so every matching field after
	 * that point counts toward a row.
	 */
	String 			table_name="";
	
	/**
	 * Keys are trimmed bill dates and the value is never read, so the table works as a set of
	 * distinct dates; it is not cleared here.
	 */
	Hashtable<String,String> hm;
	TextView orderText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shortitemlist);
		
			shortItemListView = (ListView ) findViewById(R.id.tasklist);
			View v = getLayoutInflater().inflate(R.layout.shortlistitemheader, null, false);
			
			orderText = (TextView) findViewById(R.id.LUserName); 
			hm = new Hashtable<String,String>();
			
			// The header is added as not selectable so it cannot be clicked, and it is added
			// before setAdapter, which older platform versions require.
			shortItemListView.addHeaderView(v, null, false);
			
			shortItemList = new ArrayList<shortItems>();
			displayListView();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void displayListView() {
		try
		{
			// Request payload for the service; getId() must be non-null or the catch below
			// shows the failure and nothing is fetched.
			String order = "<Data><RID>"+ClientLogin.loginClient.getId()+"</RID></Data>";
			getShortItems(order);
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void getShortItems(String order){
		try{
				if(checkNetworkConncetion())
				{
					// A dialog left over from an earlier request is dismissed before a new one is
					// shown, so only one stays on screen.
					if(progress!=null) {progress.dismiss();progress= ProgressDialog.show(this, "Retriving Data","Please Wait........", true);}
					else {progress = ProgressDialog.show(this, "Retriving Data","Please Wait........", true);}
					// The network is checked here and again in the background step; with no
					// connection nothing is fetched and no dialog is shown.
					new FetchShortItemsTask().execute(order);
				}
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Runs on the background thread. It sends order as the orderP parameter of a SOAP 1.1 call and
	 * takes the first property of the response body as the XML text. IO and XML errors are only
	 * logged, and parsing still runs on whatever val holds.
	 */
	public void fetchShortItems(String order){
		try
		{   
			SoapObject request	= new SoapObject(NAMESPACE, METHOD_NAME); 
			
			request.addProperty("orderP", order);
								
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			            envelope.setOutputSoapObject(request);
			            // dotNet true makes ksoap2 encode the request the way .NET ASMX services
			            // expect.
			            envelope.dotNet = true;
			            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		
			            androidHttpTransport.call(SOAP_ACTION, envelope);
			            SoapObject response = (SoapObject) envelope.bodyIn;
										
			             if(response != null) { val = response.getProperty(0).toString(); }
			             else  { Log.e("Error !", "Returned value is NULL");  }
		 } catch (IOException e) { e.printStackTrace(); Log.e("Error Soap Connection",e.getMessage());}
		    catch (XmlPullParserException e) { e.printStackTrace();Log.e("Error Http Connection",e.getMessage());}
		read_shortItems_xml(val);
	}
	
	/**
	 * Rebuilds shortItemList from the XML. A row is emitted after every six recognised fields, not
	 * at a closing element, so a row with a missing field shifts values into the next row.
	 */
	public void read_shortItems_xml(String Xml){
		try {
			
			if(shortItemList.size()>0)shortItemList.clear();
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							     factory.setNamespaceAware(true);
							     xpp = factory.newPullParser();
							     xpp.setInput(new StringReader(Xml) );
			
			String prodName ="";
			String pkg ="";
			String billno = "";
			String name ="";
			String billDate="";
			String shortQty="";
			
			int eventType = xpp.getEventType();
			int count = 0;
			while (eventType != XmlPullParser.END_DOCUMENT)
		     {
				if(eventType == XmlPullParser.START_DOCUMENT) {
					
					} else if(eventType == XmlPullParser.END_DOCUMENT) {
						
					} else if(eventType == XmlPullParser.START_TAG) {
						   
						    currentTag = xpp.getName() ;
						    detectTable();
						    if(table_name.equals("ShortItemsList"))
						    {
						    	if(xpp.getName().equals("name")){ name = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("prodname")){prodName = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("shortQty")){shortQty = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("pkg")){pkg = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("BillDt")){ billDate = getDateTrimmed(xpp.nextText());hm.put(billDate, "1");count++;}
						    	else if(xpp.getName().equals("BillNo")){billno = xpp.nextText();count++;}
						    	
						    }
					 }
				 
				 eventType = xpp.next();
				 // Checked after every event, so a row is built as soon as the sixth field is
				 // read. For example, name, prodname, shortQty, pkg, BillDt and BillNo in any
				 // order raise count to 6, add one shortItems and reset count to 0.
				 if(count==6){ 
					 count = 0;
					 shortItemObject = new shortItems(name,prodName,pkg,shortQty,billno,billDate);
					 shortItemList.add(shortItemObject);
				 } 
		   }
		 } catch (XmlPullParserException e) { ClientLogin.error_message= e.getMessage();e.printStackTrace();
		 } catch (IOException e) {ClientLogin.error_message= e.getMessage(); e.printStackTrace();
		 }catch (Exception e) {ClientLogin.error_message= e.getMessage(); e.printStackTrace();
		 }
	}
	
	public String getDateTrimmed(String date)
	{
		// Keeps the text before the first T, so yyyy-MM-ddThh:mm:ss becomes yyyy-MM-dd and hm gets
		// one key per day; a value without a T comes back unchanged.
		String[] dList = (date.split("T"));
		return dList[0];
	}
	
	public void detectTable(){
		if(currentTag.equals("ShortItemsList")) table_name="ShortItemsList"; 
	}
	
	private class FetchShortItemsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// This runs off the UI thread, so an exception is reported by posting a toast to the
			// UI thread; the returned string is never read.
			try {
					if(checkNetworkConncetion()) 
					{
						fetchShortItems(params[0]);	
					}
				} 
			catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
			return "Executed";
			}

		@Override
		protected void onPostExecute(String result) {
			
			// Runs on the UI thread and dismisses the dialog whatever the outcome; when the list
			// is empty, the adapter and the title are left as they were.
			progress.dismiss();
			List<String> dateList = new ArrayList<String>();
			
					if(shortItemList.size()>0) {
						aap = new shortListItemAdapter(ShortItemList.this,R.layout.shortlistitemdetails,shortItemList);
						shortItemListView.setAdapter(aap);
						aap.notifyDataSetChanged();
						
						
						// Hashtable iteration order is not date order, so the yyyy-MM-dd keys are
						// sorted newest first: the last is the earliest date, the first the latest.
						for (Map.Entry<String, String> entry : hm.entrySet()) {
							dateList.add(entry.getKey());
						}
						Collections.sort(dateList, Collections.reverseOrder());
						orderText.setText("Short Item List for the Period- ["+convertExpDate(dateList.get(dateList.size()-1))+"] To ["+convertExpDate(dateList.get(0))+"]");
					}
		}

		@Override
		protected void onPreExecute() {}

		@Override
		protected void onProgressUpdate(Void... values) {}
	}
	
	public void onBack(View view){
		onBackPressed();
	}
	
	/**
	 * Finishes with RESULT_CANCELED, while sign-out finishes with RESULT_OK, so the caller can
	 * tell leaving apart from signing out.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
       setResult(RESULT_CANCELED, intent);
       finish();
	}
	
	public void onClickSignOut(View  view){
		// Clears the shared login client before finishing, so the next screen that builds a
		// request from it fails until someone logs in again.
		ClientLogin.loginClient=null;
        Intent intent = new Intent();
	          setResult(RESULT_OK, intent);
	          finish();
	}
	
	/**
	 * Returns true only when an active network exists and reports that it is connected; with no
	 * active network it returns false.
	 */
	public boolean checkNetworkConncetion()
	{
		Boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null)
		{
			if(activeNetwork.isConnected()) result=true;
		}
		else { result=false; }
		return result;
	} 
	
	/**
	 * Formats yyyy-MM-dd, optionally followed by T and a time, as dd-Mon-yy. The month number
	 * becomes its short name, except 06 and 07, which become June and July. A year of 1900 gives a
	 * dash.
	 */
	public 	String	convertExpDate(String date) {
		String myMonth ="";
		String myYear="";
		String myDay="";
		
		String[] text = date.split("T");
		String convertion = text[0];
		String[] sep = convertion.split("-");
		if(sep[0].equals("1900")) return "-";
		else {
			myYear = sep[0];
			myMonth = sep[1];
			myDay = sep[2];
			
			if(myMonth.equals("01"))myMonth="Jan";
			if(myMonth.equals("02"))myMonth="Feb";
			if(myMonth.equals("03"))myMonth="Mar";
			if(myMonth.equals("04"))myMonth="Apr";
			if(myMonth.equals("05"))myMonth="May";
			if(myMonth.equals("06"))myMonth="June";
			if(myMonth.equals("07"))myMonth="July";
			if(myMonth.equals("08"))myMonth="Aug";
			if(myMonth.equals("09"))myMonth="Sep";
			if(myMonth.equals("10"))myMonth="Oct";
			if(myMonth.equals("11"))myMonth="Nov";
			if(myMonth.equals("12"))myMonth="Dec";
			
			// Replaces the four-digit year read above with its last two digits.
			myYear = sep[0].substring(2);
			return myDay+"-"+myMonth+"-"+myYear;
		}
	}
}
