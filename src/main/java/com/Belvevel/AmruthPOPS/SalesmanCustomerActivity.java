/*
 * Searches customers through a SOAP web service as the user types, lists the matches, and on a
 * pick shows that customer's name and location with an order button. Each text change starts
 * CustomerSearchTask, whose background step calls getCustomerDetails, then KsoapConnection, then
 * update_customer, which fills cusomterObjects; onPostExecute then binds that list to the
 * ListView. A pick is stored in the static customer field, and Order requires it before it starts
 * SalesmanActivity for a result. SalesmanLogin.loginSalesman and MainActivity.distributorName must
 * already be set, and back or sign-out clears the login and the chosen customer.
 */
package com.Belvevel.AmruthPOPS;

import Models.Customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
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

public class SalesmanCustomerActivity extends Activity {

	Button SubmitOrder;
	TextView welcomeMessage;
	/**
	 * Static, so it outlives this instance; only a list pick sets it, back and sign-out clear it,
	 * and Order refuses to continue while it is null.
	 */
	public static Customer customer;
	Customer selectedCustomer;
	
	String searchText = "";
	EditText customerSelection;
	ListView cusomterList;
	
	CustomerListItemAdapter _cusomterListAdapter;
	
	/**
	 * Replaced by a fresh list on each successful service reply and then filled by
	 * update_customer; the adapter gets whichever list CustomerSearchTask last captured.
	 */
	ArrayList<Customer> cusomterObjects;
	
	//Web service Variables
	private static final String SOAP_ACTION = "http://tempuri.org/GudCustomer";
	private static final String METHOD_NAME = "GudCustomer";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = System.getProperty("service.url", "https://service.example/webservice.asmx");
	 String xml = "";
	
	//To detect the current XML Tag
	String currentTag = null;
	/**
	 * Keeps the last table element seen (Customer or TaskDetails) across parse events, so field
	 * tags are read only while inside a Customer element.
	 */
	String table_name = "";
	
	//To reques another activity to process on result
	private static final int SHOW_SALESMAN_ACTIVITY = 1;
	
	Intent Salesman;
	XmlPullParser xpp;
	
	Customer _customer;
	
	private InputMethodManager imm;
	TextView customerName, customerLocation,
			 customerNameDot, customerNameText,
			 customerLocationDot,customerLocationText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		
		try{
	
			
			super.onCreate(savedInstanceState);
			setContentView(R.layout.salesmancustomer);


			customerSelection = (EditText)findViewById(R.id.customerSelection);
			cusomterList = (ListView)findViewById(R.id.customerlist);
			welcomeMessage = (TextView)findViewById(R.id.WelcomeMessage);
			
			SubmitOrder = (Button)findViewById(R.id.BtnPSubmitOrder);
			
			customerName = (TextView)findViewById(R.id.CustomerName);
			customerNameDot = (TextView)findViewById(R.id.CustomerNameDot);
			customerNameText = (TextView)findViewById(R.id.CustomerNameText);
			
			
			customerLocation = (TextView)findViewById(R.id.CustomerLocation);
			customerLocationDot = (TextView)findViewById(R.id.CustomerLocationdot);
			customerLocationText = (TextView)findViewById(R.id.CustomerLocationtext);
			
			// Capitalizes only the first letter and lowercases the rest, e.g. "JOHN DOE" becomes
			// "John doe"; an empty name makes substring throw, and the outer catch turns that into
			// a toast.
			String tempRepName = SalesmanLogin.loginSalesman.getRepname().toLowerCase().substring(0, 1).toUpperCase()+SalesmanLogin.loginSalesman.getRepname().toLowerCase().substring(1);
			welcomeMessage.setText("Welcome: " + tempRepName);
			
			customerSelection.setText("");
			
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
			
			cusomterObjects = new ArrayList<Customer>();
			
			LayoutInflater inflater = getLayoutInflater();
			View header = inflater.inflate(R.layout.customerlistheader, null, false);

			// The header cannot be selected, and because it takes list position 0 the click
			// handler reads rows through getItemAtPosition, which accounts for that offset, rather
			// than indexing cusomterObjects directly.
			cusomterList.addHeaderView(header, null, false);
			
			// Hides the list, the details and the order button until a search or a pick shows
			// them.
			setVisibilityOff();
			
			customerSelection.setOnTouchListener(new View.OnTouchListener() {  
			    @Override  
			    public boolean onTouch(View view, MotionEvent motionEvent) {  
			        //APP Requests SoftInput when user touches on Edit Text   
			        imm.showSoftInput(customerSelection, InputMethodManager.SHOW_IMPLICIT);
			        return false;  
			    }  
			});  
			
			cusomterList.setOnTouchListener(new View.OnTouchListener() {

		        @SuppressWarnings("deprecation")
				@Override
		        public boolean onTouch(View view, MotionEvent motionEvent) {
		            // Stops the two views above the list from intercepting touches, so an
		            // enclosing view does not take the list's scroll gestures; returning false
		            // still lets the list handle the event itself.
		            view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
		            return false;
		        }
		    });


			customerSelection.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		
					searchText = s.toString();
					
					// Clearing the box starts no search, so the last results stay as they are.
					if(searchText.length()>0)
					{
						displayListView(searchText);
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
				}			
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
				
			});


			cusomterList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				
				@Override
				public void onItemClick(AdapterView<?> parentView, View childView, int position,
						long id) 
				{
					selectedCustomer = (Customer)cusomterList.getItemAtPosition(position);
					// Stores a new Customer built from the row's values, so later list rebuilds do
					// not change the chosen customer.
					customer = new Customer(selectedCustomer.getName(),selectedCustomer.getLoaction(),selectedCustomer.getCusCode());
					
					// Swaps the list for the details view; onPostExecute swaps them back when a
					// new search shows the list.
					cusomterList.setVisibility(View.GONE);
					customerName.setVisibility(View.VISIBLE);
					customerLocation.setVisibility(View.VISIBLE);
					customerNameDot.setVisibility(View.VISIBLE);
					customerNameText.setVisibility(View.VISIBLE);
					customerLocationDot.setVisibility(View.VISIBLE);
					customerLocationText.setVisibility(View.VISIBLE);
					SubmitOrder.setVisibility(View.VISIBLE);
					// Same capitalization as the welcome name, e.g. "ACME STORES" becomes "Acme
					// stores".
					String name = selectedCustomer.getName().toLowerCase().substring(0, 1).toUpperCase()+selectedCustomer.getName().toLowerCase().substring(1);
					customerNameText.setText(name);
					customerLocationText.setText(selectedCustomer.getLoaction());
				
					// Emptying the box fires onTextChanged with empty text, which starts no
					// search, so the list stays hidden.
					customerSelection.setText("");
					
				}
				
			});
			
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	
	public void Order(View view)
	{
		// Only a list pick sets customer, so this branch runs until one is made.
		if(customer == null)
		{
			Toast.makeText(getApplicationContext(), "Select Customer to Proceed", Toast.LENGTH_LONG).show();
		}
		else
		{
			Salesman = new Intent(getApplicationContext(), SalesmanActivity.class);
			// The outcome comes back through onActivityResult with this request code.
			startActivityForResult(Salesman, SHOW_SALESMAN_ACTIVITY);
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == SHOW_SALESMAN_ACTIVITY)
		{
			if(resultCode == RESULT_OK)
			{
				// Passing RESULT_OK up makes SalesmanLogin finish as well, since its
				// onActivityResult does so on that code.
				this.setResult(RESULT_OK, new Intent());
				this.finish();
			}
			if(resultCode == SalesmanLogin.CLOSEDPRESSED)
			{
				// Finishing without setting a result hands RESULT_CANCELED back, and SalesmanLogin
				// then clears its ID and password fields.
				this.finish();
			}
		}
	}
	
	public void onBack(View view)
	{
		this.onBackPressed();
	}
	
	
	public void onBackPressed() {
		
		// Drops the login and the choice held in static fields; RESULT_CANCELED tells
		// SalesmanLogin to clear its fields and refocus the ID box.
		SalesmanLogin.loginSalesman = null;
		customer = null;
		cusomterObjects.clear();
		setResult(RESULT_CANCELED,new Intent());
		this.finish();
	}
	
	public void clearText(View view)
	{
		customerSelection.setText("");
		
		// Hiding the list leaves any customer details already shown untouched.
		if(cusomterList.getVisibility() == View.VISIBLE)
		{
			cusomterList.setVisibility(View.GONE);
		}
	}
	
	public void onClickSignOut(View view)
	{
		
		SalesmanLogin.loginSalesman = null;
		customer = null;
		if(cusomterObjects.size()>0)
		{
			cusomterObjects.clear();
		}
		// RESULT_OK makes SalesmanLogin finish too, so sign-out leaves both screens.
		this.setResult(RESULT_OK, new Intent());
		this.finish();
		
	}
	
	private void setVisibilityOff()
	{
		cusomterList.setVisibility(View.GONE);
		customerName.setVisibility(View.INVISIBLE);
		customerLocation.setVisibility(View.INVISIBLE);
		customerNameDot.setVisibility(View.INVISIBLE);
		customerNameText.setVisibility(View.INVISIBLE);
		customerLocationDot.setVisibility(View.INVISIBLE);
		customerLocationText.setVisibility(View.INVISIBLE);
		SubmitOrder.setVisibility(View.INVISIBLE);
	}
	
	private void displayListView(String st) 
	{
	
		try 
		{
			Log.e("Start", "2");
		
			try
			{
				// Each keystroke that leaves text starts its own task; getCustomerDetails reads
				// the search string from the searchText field, not from st or the task argument.
				new CustomerSearchTask().execute("");
				
			}
			catch(Exception ex)
			{
				Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
				ex.printStackTrace();
			}
		
			Log.e("End", "End");
				
		} 
		catch (Exception ex) 
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	
	}
	
	public boolean checkNetworkConncetion() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline here.
		NetworkInfo active = cm.getActiveNetworkInfo();

		if (active != null && active.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void getCustomerDetails()
	{
		// Runs on the task's background thread. htmlEncode escapes the typed text so it cannot
		// break the XML, e.g. "A&B" is sent as "A&amp;B"; the distributor ID comes from
		// MainActivity.distributorName, which SalesmanLogin loads from the local database.
		String searchXml = "<Data><SearchString>"+TextUtils.htmlEncode(searchText)+"</SearchString>"+"<DistributorID>"+MainActivity.distributorName.toString()+"</DistributorID>"+"</Data>";
		Log.e("XML STRING", searchXml);
		try 
		{
			KsoapConnection(searchXml);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	public void KsoapConnection(String searchXml)
	{
		String l_res = "";
		try
        {
          SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
          
          // The whole search XML travels as one string parameter named proText.
          request.addProperty("proText", searchXml);
          
          SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
          
          envelope.setOutputSoapObject(request);
          
          // Makes ksoap2 encode the request the way .NET ASMX services expect.
          envelope.dotNet = true;
          
          
                   
           HttpTransportSE transportSE = new HttpTransportSE(URL);
           
          
           transportSE.call(SOAP_ACTION, envelope);
           
           SoapObject sObj = (SoapObject)envelope.bodyIn;
           
            if (sObj != null)
            {
            	// a fresh list, so the list the shown adapter holds is not changed on this thread
            	cusomterObjects = new ArrayList<Customer>();
            	
             	// The first property holds the reply as an XML string, which update_customer
             	// parses.
             	l_res = sObj.getProperty(0).toString(); 
            }
            else
            {
            	Log.e("Error !", "Returned value is NULL");
            }
        }
        catch (IOException e)
        {
        	e.printStackTrace();
        	Log.e("Error Soap Connection", e.getMessage());
        }
        catch (XmlPullParserException e)
        {
        	e.printStackTrace();
        	Log.e("Error Http Connection", e.getMessage());
        }
        
        // Runs even after a failed call, with l_res still empty.
        update_customer(l_res);
	}
	
	/**
	 * Builds each customer from three child tags in any order: for
	 * <Customer><AcName>A</AcName><Place>P</Place><Accode>C</Accode></Customer> the counter goes
	 * 1, 2, 3, and on 3 a Customer(A, P, C) is appended and the counter resets to 0.
	 */
	public void update_customer(String xmlstring)
	{
		String CustomerName = "", CustomerCode = "", CustomerLoction = "";
		int i = 0;
		try 
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			
			xpp.setInput(new StringReader ( xmlstring ));
			
			int eventType = xpp.getEventType();
			
			
			while (eventType != XmlPullParser.END_DOCUMENT) 
	      	{
	      		 if(eventType == XmlPullParser.START_DOCUMENT) 
	      		 {
	        		 
	      		 }
	      		 else if(eventType == XmlPullParser.END_DOCUMENT) 
	      		 {
	      			 
	      		 }
	      		 else if(eventType == XmlPullParser.START_TAG) 
	      		 {
	      			currentTag = xpp.getName();
	      			
	      			// Must run before the table check so that the Customer start tag itself
	      			// switches table_name.
	      			detectTable();
	      			
	      			
	      			 if(table_name.equals("Customer"))
		      		 {
		      			 if(currentTag.equals("AcName"))
		      			 {
		      				// nextText leaves the parser on the matching end tag, and the
		      				// xpp.next() further down moves past it.
		      				CustomerName = xpp.nextText();
		      				
		      				i = i + 1;
		      				currentTag = "";
		      			 }
		      			 else if(currentTag.equals("Place"))
		      			 {
		      				CustomerLoction  = xpp.nextText();
		      					
		      			  	 i = i +1;
		      			  	 currentTag = "";
		      			 }
		      			 else if(currentTag.equals("Accode"))
		      			 {
		      				CustomerCode = xpp.nextText();
		      				
		      				i = i + 1;
		      				
		      				currentTag = "";
		      			 }
		      			 
		      		 }
	      			 
	      		 }
	      		 else if(eventType == XmlPullParser.END_TAG) 
	      		 {
	      			currentTag = "";
	      			
	      			
	      		 }
	      		
	      		// The parser advances before the count check, so a record is added one event after
	      		// its third field is read; the event type is fetched again at the end of the loop.
	      		xpp.next();
	      		  
	      		 
	      		 if(i==3)
	      		 {
		      		
					 // Each completed triple becomes a new object appended to whatever list
					 // cusomterObjects currently references.
					 _customer = new Customer(CustomerName,CustomerLoction,CustomerCode);
					
					 cusomterObjects.add(_customer);
		      		
					
					 i = 0;
	      		 }
	      		
	      		 
	      		eventType = xpp.getEventType(); 
	      		
	      		
	      	 }
		}
		
		
  		catch (XmlPullParserException e) {
  			// A parse error stops reading; customers added before it stay in the list.
  			e.printStackTrace();
  		} 
  		catch (IOException e) {
  			
  			e.printStackTrace();
  		}
		
		
		
	}
	
	public void detectTable()
	{
		 // Other tags leave table_name unchanged, so it keeps the last table seen, even across
		 // later searches.
		 if(currentTag.equals("Customer"))
		 {
			 table_name = "Customer";
		 }
		 else if(currentTag.equals("TaskDetails"))
		 {
			 table_name = "TaskDetails"; 
		 }
	}
	
	private class CustomerSearchTask extends AsyncTask<String, Void, String> {

		//The list shown until this search fills a fresh one, handed to the adapter in onPostExecute
		ArrayList<Customer> found = cusomterObjects;

		@Override
		protected String doInBackground(String... params) 
		{	
			try
			{	
			
					Log.e("Process Started", "1");
					
					// Connectivity is checked again on the background thread, right before the
					// network call.
					if(checkNetworkConncetion()) {
						
					
						getCustomerDetails();
						// Reads the field again because KsoapConnection may have replaced it with
						// a fresh list, while the initializer above captured the list from before
						// the call. If offline, found keeps that earlier list and the previous
						// results are bound again.
						found = cusomterObjects;
						
					}
					 else  {
					  	// Toast Network Error, shown on the UI thread
					  	 runOnUiThread(new Runnable() {
					  		 @Override
					  		 public void run() {
					  			 Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
					  		 }
					  	 });
					}
				} 
				catch (final Exception ex)
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			
			return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			
			try
			{
				// Runs on the UI thread and builds a new adapter for every finished search.
				_cusomterListAdapter = new CustomerListItemAdapter(SalesmanCustomerActivity.this, R.layout.customerlist, found);
				cusomterList.setAdapter(_cusomterListAdapter);
			
				// Showing the list hides the details and the order button, though the static
				// customer from an earlier pick stays set.
				if(cusomterList.getVisibility() == View.GONE)
				{
					cusomterList.setVisibility(View.VISIBLE);
					customerLocation.setVisibility(View.INVISIBLE);
					customerName.setVisibility(View.INVISIBLE);
					customerNameDot.setVisibility(View.INVISIBLE);
					customerNameText.setVisibility(View.INVISIBLE);
					customerLocationDot.setVisibility(View.INVISIBLE);
					customerLocationText.setVisibility(View.INVISIBLE);
					SubmitOrder.setVisibility(View.INVISIBLE);
				}
			}
			catch(Exception ex)
			{
				Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}
		}	
		
		
		@Override
		protected void onPreExecute() {}
		
		@Override
		protected void onProgressUpdate(Void... values) {}
	}
}
