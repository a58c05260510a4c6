/*
 * Fetches the orders placed for the signed-in client from a SOAP web service. It lists one row per
 * distinct client name and order number, and keeps every row of each order in the static hashMap.
 * onCreate builds the view, and displayListView builds the request from the client's id and type.
 * getSubmittedOrder shows a progress dialog and starts FetchSubmittedOrdersTask, whose background
 * step calls the service, parses the reply and flushes any buffered rows. onPostExecute then binds
 * the adapter and builds the period title from the order dates gathered in hm.
 */
package com.Belvevel.AmruthPOPS;

import Models.OrderPlaced;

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
import java.util.HashMap;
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

public class SubmittedOrder extends Activity{
	
	private static final String SOAP_ACTION = "http://tempuri.org/PopsGetOrderPlaced";
	private static final String METHOD_NAME = "PopsGetOrderPlaced";
	private static final String NAMESPACE 	= "http://tempuri.org/";
	private static final String URL 		= System.getProperty("service.url", "https://service.example/webservice.asmx");
	
	ListView order;
	TextView orderText;
	/**
	 * Public and static, so other code can reach this screen's TextView through the class; each
	 * onCreate replaces it.
	 */
	public static TextView Details;
	
	OrderPlaced 			orderPlaced;
	/**
	 * Holds one entry per distinct name and order-number key, namely the first row seen for that
	 * key; this is what the list shows.
	 */
	ArrayList<OrderPlaced> 	orderPlacedList;
	/**
	 * Buffers repeat rows whose key is already in hashMap until they are appended to a group.
	 */
	ArrayList<OrderPlaced> 	orderPlacedListClone;
	Hashtable<String,String> hm;
	OrderPlaceAdapter 		aap;
	ProgressDialog 			progress;
	
	//retrieving xml data parser variables
	XmlPullParser 	xpp; 
	String 			currentTag=null;
	String 			val="";
	String 			table_name="";
	 
	/**
	 * Maps name_orderno to every row parsed for that order. Because it is public and static, all
	 * instances share it and it outlives the activity; read_orderPlaced_xml clears it before each
	 * parse.
	 */
	public static HashMap<String, ArrayList<OrderPlaced>> hashMap = new HashMap<String,ArrayList<OrderPlaced>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.submittedorder);
			orderText = (TextView)findViewById(R.id.LUserName); 
			order 	  = (ListView)findViewById(R.id.tasklist);
			Details   = (TextView)findViewById(R.id.LUserName1);  
			View v = getLayoutInflater().inflate(R.layout.orderplacedheader, null, false);
			hm = new Hashtable<String,String>();
			order.addHeaderView(v, null, false);
			orderPlacedList = new ArrayList<OrderPlaced>();
			orderPlacedListClone = new ArrayList<OrderPlaced>();
			displayListView();
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	private void displayListView() {
		try
		{
			// Request payload carrying the client's id and type; a null loginClient throws here,
			// and the catch shows the message.
			String order = "<Data><RID>"+ClientLogin.loginClient.getId()+"</RID><RTYPE>"+ClientLogin.loginClient.getType()+"</RTYPE></Data>";
			getSubmittedOrder(order);
		}
		catch(Exception e){
			Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public void getSubmittedOrder(String order)
	{
		try{
				if(checkNetworkConncetion())
				{
					if(progress!=null) {progress.dismiss();progress= ProgressDialog.show(this, "Retriving Data","Please Wait........", true);}
					else {progress = ProgressDialog.show(this, "Retriving Data","Please Wait........", true);}
					new FetchSubmittedOrdersTask().execute(order);
				}
		}
		catch(Exception e){
			
		}
	}
	
	/**
	 * Runs on the background thread and uses the same SOAP 1.1, .NET-style call as the short-item
	 * screen, then parses the first response property. IO and XML errors are only logged, and val
	 * keeps its earlier text.
	 */
	public void fetchSubmittedOrders(String order)
	{
		try
		{   
			SoapObject request	= new SoapObject(NAMESPACE, METHOD_NAME); 
			
			request.addProperty("orderP", order);
								
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			            envelope.setOutputSoapObject(request);
			            envelope.dotNet = true;
			            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		
			            androidHttpTransport.call(SOAP_ACTION, envelope);
			            SoapObject response = (SoapObject) envelope.bodyIn;
										
			             if(response != null) { val = response.getProperty(0).toString(); }
			             else  { Log.e("Error !", "Returned value is NULL");  }
		 } catch (IOException e) { e.printStackTrace(); Log.e("Error Soap Connection",e.getMessage());}
		    catch (XmlPullParserException e) { e.printStackTrace();Log.e("Error Http Connection",e.getMessage());}
		 
		read_orderPlaced_xml(val);
		
		// During parsing, rows buffered after the last new key are flushed only when another new
		// key arrives. So they are appended here to the group of the buffer's last row, and the
		// buffer is reset.
		if(orderPlacedListClone.size()>0)
		{
			OrderPlaced op = orderPlacedListClone.get(orderPlacedListClone.size()-1);
			
			String key = op.getWclientname()+"_"+op.getOrderno();
			
			for (int i = 0; i < orderPlacedListClone.size(); i++) {
				hashMap.get(key).add(orderPlacedListClone.get(i));
			}
			orderPlacedListClone = new ArrayList<OrderPlaced>();
		}
	}
	
	/**
	 * Groups rows by name_orderno. A key seen for the first time is listed and starts a group
	 * holding that row, while repeat rows go to the buffer. The buffer is appended to the group of
	 * its last row when the next new key arrives. Example with keys A, A, B: A1 is listed with
	 * group [A1], and A2 is buffered. B1 is listed, the buffer joins A's group to give [A1, A2],
	 * and B's group is [B1]. So grouping matches orders only when an order's rows arrive one after
	 * another.
	 */
	public void read_orderPlaced_xml(String Xml){
		try {
			
			if(orderPlacedList.size()>0) {orderPlacedList.clear();}
			// Cleared on every parse, so groups from an earlier fetch are dropped; hm is not
			// cleared and keeps dates from earlier parses.
			hashMap.clear();
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							     factory.setNamespaceAware(true);
							     xpp = factory.newPullParser();
							     xpp.setInput(new StringReader(Xml) );
			
			String ClientName = "";
			String prodName = "";
			String qty = "";
			String ordDate = "";
			String processed = "";
			String ordNo = "";
			
			int eventType = xpp.getEventType();
			int count = 0;
			
			while (eventType != XmlPullParser.END_DOCUMENT)
		     {
				if(eventType == XmlPullParser.START_DOCUMENT) {
					
					} else if(eventType == XmlPullParser.END_DOCUMENT) {
						
					} else if(eventType == XmlPullParser.START_TAG) {
						   
						    currentTag = xpp.getName() ;
						    detectTable();
						    // table_name is set by the first OrderPlaced start tag and never
						    // reset.
						    if(table_name.equals("OrderPlaced"))
						    {
						    	if(xpp.getName().equals("name")){ ClientName = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("prodname")){prodName = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("qty")){qty = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("orderno")){ordNo = xpp.nextText();count++;}
						    	else if(xpp.getName().equals("orderdate")){ordDate = getDateTrimmed(xpp.nextText());hm.put(ordDate, "1");count++;}
						    	else if(xpp.getName().equals("processed")){processed = xpp.nextText();
						    		// A blank processed value is stored as N.
						    		if(processed.equals("")) processed="N";
						    		count++;}
						    	
						    }
					 }
				 
				 eventType = xpp.next();
				 // Six recognised fields make one row, whatever element comes between them; each
				 // nextText leaves the parser on its end tag, and the next() above moves past it.
				 if(count==6){ 
					 count = 0;
					 
					 // The reply has no values for the fourth to sixth constructor arguments, so
					 // empty strings are passed.
					 orderPlaced = new OrderPlaced(ClientName,prodName,qty,"","","",ordNo,ordDate,processed);
					 String key = ClientName+"_"+ordNo;
					 
					 if (!hashMap.containsKey(key))
					 {
						 orderPlacedList.add(orderPlaced);
						 
						 if(orderPlacedListClone.size()>0)
						 {
							 OrderPlaced oplocal = orderPlacedListClone.get(orderPlacedListClone.size()-1);
					    	 String 	 keylocal 		 = oplocal.getWclientname()+"_"+oplocal.getOrderno();
					    	 
					    	for (int i = 0; i < orderPlacedListClone.size(); i++) {
					    		hashMap.get(keylocal).add(orderPlacedListClone.get(i));
					    		}
							orderPlacedListClone = new ArrayList<OrderPlaced>();
					    	 }
						 
						 // The new key's group is a fresh one-element list, and the buffer is
						 // replaced right after, so the stored group is not the list that later
						 // repeats are added to.
						 orderPlacedListClone.add(orderPlaced);
						 hashMap.put(key, orderPlacedListClone);
						 orderPlacedListClone = new ArrayList<OrderPlaced>();
					 }
					 else  orderPlacedListClone.add(orderPlaced);
				 } 
		   }
		 } catch (XmlPullParserException e) { ClientLogin.error_message= e.getMessage();e.printStackTrace();
		 } catch (IOException e) {ClientLogin.error_message= e.getMessage(); e.printStackTrace();
		 }catch (Exception e) {ClientLogin.error_message= e.getMessage(); e.printStackTrace();
		 }
	}
	
	/**
	 * Cuts at the first T, turning yyyy-MM-ddThh:mm:ss into yyyy-MM-dd, so hm holds one key per
	 * day.
	 */
	public String getDateTrimmed(String date)
	{
		String[] dList = (date.split("T"));
		return dList[0];
	}
	
	public void detectTable(){
		if(currentTag.equals("OrderPlaced")) table_name="OrderPlaced"; 
	}
		
	/**
	 * Returns true only when an active network exists and reports that it is connected.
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
	 * Clears the shared login client and finishes with RESULT_OK, whereas back finishes with
	 * RESULT_CANCELED.
	 */
	public void onClickSignOut(View  view){
		ClientLogin.loginClient=null;
        Intent intent = new Intent();
	          setResult(RESULT_OK, intent);
	          finish();
	}
	
	public void onBack(View view){
		onBackPressed();
	}
	
	/**
	 * Formats the date the same way as the short-item screen: yyyy-MM-dd, with or without a time
	 * after T, becomes dd-Mon-yy. June and July are spelled out, and year 1900 is shown as a dash.
	 */
	public String 				convertExpDate(String date) {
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
			
			myYear = sep[0].substring(2);
			return myDay+"-"+myMonth+"-"+myYear;
		}
	}
	
	/**
	 * Finishes with RESULT_CANCELED, so the caller can tell leaving apart from signing out.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
       setResult(RESULT_CANCELED, intent);
       finish();
	}
	
	private class FetchSubmittedOrdersTask extends AsyncTask<String, Void, String> {

		/**
		 * Runs off the UI thread, so failures are shown by posting a toast to the UI thread; the
		 * returned string is never read.
		 */
		@Override
		protected String 	doInBackground(String... params) {
			try {
					if(checkNetworkConncetion()) 
					{
						fetchSubmittedOrders(params[0]);	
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
		protected void 		onPostExecute(String result) {
			// Dismisses the dialog on the UI thread whatever the outcome; when no orders were
			// listed, the adapter and the title stay unchanged.
			progress.dismiss();
			List<String> dateList = new ArrayList<String>();
			if(orderPlacedList.size()>0) {
				
				aap = new OrderPlaceAdapter(SubmittedOrder.this,R.layout.orderplacedinfo,orderPlacedList);
				order.setAdapter(aap);
				aap.notifyDataSetChanged();

				for (Map.Entry<String, String> entry : hm.entrySet()) {
						dateList.add(entry.getKey());
				}
				// yyyy-MM-dd keys sorted newest first: the last is the earliest date, the first the latest.
				Collections.sort(dateList, Collections.reverseOrder());
				orderText.setText("Order Placed for the Period- ["+convertExpDate(dateList.get(dateList.size()-1))+"] To ["+convertExpDate(dateList.get(0))+"]");
			}
		}

		@Override
		protected void 	 	onPreExecute() {}

		@Override
		protected void 		onProgressUpdate(Void... values) {}
	}
}
