/*
 * Signs a user in against a SOAP web service with an ID, a password and a distributor ID read from
 * the local SQLite database at startup. The login button checks for input and connectivity, shows
 * a progress dialog and runs SalesmanLoginTask, whose background step calls verify_user.
 * verify_user sends the login XML, parses the reply through read_login_xml into the static
 * loginSalesman, and sets Login_verified or error_message. onPostExecute then dismisses the dialog
 * and either shows the error or starts SalesmanCustomerActivity, whose result code decides whether
 * this screen finishes or clears its fields.
 */
package com.Belvevel.AmruthPOPS;

import Models.LoginSalesman;
import Models.Task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import sqliteDatabase.Database;

public class SalesmanLogin extends Activity implements View.OnClickListener{
	
	Button sLogin,sClose;
	/**
	 * The task reads both fields' text when it runs, and onActivityResult clears them when the
	 * customer screen comes back cancelled.
	 */
	public static EditText et_username,et_password;
	TextView distName;

	//Requested URL
	private static final String URL = System.getProperty("service.url", "https://service.example/webservice.asmx");
	
	//Creates the SOAP Request
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GudSalesmanLoginCheck";
	private static final String SOAP_ACTION = "http://tempuri.org/GudSalesmanLoginCheck";
	
	Intent IntTask;
	
	//Holds the Sales man Login Status
	private Boolean Login_verified = false;
	/**
	 * Set by read_login_xml; SalesmanCustomerActivity builds its welcome text from it and clears
	 * it on back or sign-out.
	 */
	public static LoginSalesman loginSalesman;
	/**
	 * Holds the text for the failure toast; verify_user sets it on every failed check.
	 */
	public static String error_message;
	String loginXML;
	
	//To request another Activity
	Intent Salesman;
	private static final int SHOW_SALESMANCUSTOMER_ACTIVITY = 1;
	
	//To show the progress Dialog
	ProgressDialog progress;

	
	//To parse the XML terms
	XmlPullParser xpp;
	
	//To detect the current XML Tag
	String currentTag = null;
	String table_name = "";
	
	SQLiteDatabase db;
	Database helper; 
	/**
	 * Custom result code: Android's RESULT_OK is -1 and RESULT_CANCELED is 0, so 2 does not
	 * collide with them; SalesmanCustomerActivity checks for it too.
	 */
	public static final int CLOSEDPRESSED=2;
	

	static ArrayList<Task> _task;
	
	Task task = null;
	
	/**
	 * Set when the service replies with one fixed message, and reset once that reply has produced
	 * the distributor error text.
	 */
	boolean DistExists = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.salesmanlogin);
			
			sLogin = (Button)findViewById(R.id.BtnSLogin);
			sClose = (Button)findViewById(R.id.BtnSClose);
			
			et_username = (EditText)findViewById(R.id.salesmanID);
			et_password = (EditText)findViewById(R.id.salesmanPassword);
			
			distName = (TextView)findViewById(R.id.disributorName);
			
			et_username.setSingleLine(true);
			
			sLogin.setOnClickListener(this);
			sClose.setOnClickListener(this);
			
			helper = new Database(getApplicationContext());

			db = helper.getWritableDatabase();
			
			Cursor cur = helper.getDistributorID(db);
			db.close();
			
			String distributor = "";
			
			// Only a stored row sets the distributor; otherwise MainActivity.distributorName and
			// the label keep their current values.
			if(cur.getCount()>0)
			{
				distributor = cur.getString(cur.getColumnIndexOrThrow("distributorId")).toString();
				// Shared through MainActivity so the customer search sends the same ID in its
				// request XML.
				MainActivity.distributorName = distributor;
				
				distName.setText(distributor);
				
			}
			cur.close();
			
			_task = new ArrayList<Task>();
		}
		catch (Exception ex) 
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		
	}

	public void onBack(View view)
	{
		this.onBackPressed();
	}
	
	
	public void onBackPressed() {
	
		setResult(RESULT_CANCELED,new Intent());
		this.finish();
	
	}
	
	@Override
	public void onClick(View v) 
	{
		try
		{
			
			if(v.getId() == R.id.BtnSLogin)
			{ 
				//FOR THE USER'S feed back
				progress = ProgressDialog.show(this, "Verifying", "Please Wait........", true);  
				
						
					if(checkNetworkConncetion()) 
				   {
						// Both fields must be non-empty; a field holding only spaces still passes.
						if(et_password.getText().toString().equals("") || et_username.getText().toString().equals(""))
						{
							Toast.makeText(getApplicationContext(), "Enter ID/Password", Toast.LENGTH_SHORT).show();
							progress.dismiss();
						}
						else
						{
						 // The task argument is ignored; the task reads the EditText fields
						 // directly.
						 new SalesmanLoginTask().execute("");
					   }
				   }
					else 
				   {
					   progress.dismiss();
						
					   Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
					   
				   }
			}
			
		      
		
			if(v.getId() == R.id.BtnSClose)
			{
				// Returns CLOSEDPRESSED, not the RESULT_CANCELED that back sends, so the caller
				// can tell the two apart.
				this.setResult(CLOSEDPRESSED, new Intent());
				this.finish();
			}
			
		}
		catch(Exception ex)
		{
			Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
		}
	}


	//Creates the login xml from the user ID and Password
	public String Create_Login_xml(String username, String password)
	{
		// htmlEncode escapes the ID and password, so a password such as "a<b" is sent as "a&lt;b"
		// and cannot break the element structure.
		loginXML = "<Login_details>"+
				   "<UID>" + TextUtils.htmlEncode(username) + "</UID>" +
				   "<UPASS>" + TextUtils.htmlEncode(password) + "</UPASS>" +
				   "<DISTID>"+ MainActivity.distributorName.toString()+"</DISTID>"+
				   "</Login_details>";
		
		return loginXML;
	}
	
	//To Verify the Valid User using Web Services
	public void verify_user(String user_id, String password)
	{
		
		String l_res = "";
		try
        {
           SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
          
          // The whole login XML travels as one string parameter named Login.
          request.addProperty("Login", Create_Login_xml(user_id,password));
                   
          SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
          
          envelope.setOutputSoapObject(request);
          
          envelope.dotNet = true;
                     
           HttpTransportSE transportSE = new HttpTransportSE(URL);
           
          
           transportSE.call(SOAP_ACTION, envelope);
           
           SoapObject sObj = (SoapObject)envelope.bodyIn;
           
            if (sObj != null)
            {
             	l_res = sObj.getProperty(0).toString();
             	            	            	
             	// This exact reply text is taken to mean the distributor ID is missing; any other
             	// reply goes straight to parsing.
             	if(l_res.equals("Invalid attempt to read when no data is present."))
             	{
             		DistExists = true;
             		
             	}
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

		// Runs even after a failed call, with l_res still empty; a null result means no complete
		// record was found.
		loginSalesman = read_login_xml(l_res);
		
		if(loginSalesman == null)
		{
			// read_login_xml may have put a parser message in error_message, but this overwrites
			// it, so the user sees only these fixed messages.
			error_message = "Invalid UserName/Password";
			
			if(DistExists == true)
			{
				error_message = "This Distributor ID does not Exists";	
				DistExists = false;
				
			}
		}
		else if(password.equals(loginSalesman.getPasswd()))
		{
			if(user_id.toLowerCase().equals(loginSalesman.getRepID().toLowerCase()))
			{
				Login_verified = true;
			}
			else
			{
				error_message = "Invalid UserName/Password";
			}
		}
		else
		{
			Login_verified = false;
			error_message = "Invalid UserName/Password";
		}
		
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == SHOW_SALESMANCUSTOMER_ACTIVITY)
		{
			// A customer screen that ends with RESULT_OK, from sign-out or a finished order flow,
			// ends this one too.
			if(resultCode == RESULT_OK)
			{
				this.setResult(RESULT_OK, new Intent());
				this.finish();
			} 
			if(resultCode == RESULT_CANCELED)
			{
				// Back from the customer screen clears the credentials and refocuses the ID box
				// for a new login.
				et_username.setText("");
				et_password.setText("");
				et_username.requestFocus();
			}
			
			if(resultCode == CLOSEDPRESSED)
			{
				this.finish();
			}
			
		}
	}
	
	//Reading the data from the XML and passing the data and creating the Sales man Object
	public LoginSalesman read_login_xml(String xml)
	{
		
			String RepID = "", ClientID = "", RepName = "", Passwd = "";
			// Cleared first so that a reply with no complete record returns null.
			loginSalesman = null;
			
			// Counts the RepId, clientid, RepName and password tags found inside a SalemanLogin
			// element, in any order; at 4 a LoginSalesman is built and the counter resets, so with
			// several records the last complete one is returned.
			Integer i = 0;
	      	try 
	      	{
	      		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	      		factory.setNamespaceAware(true);
	      		xpp = factory.newPullParser();
	      		
				xpp.setInput(new StringReader ( xml ));
				
				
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
		      			
		      			// Runs before the table check so that the SalemanLogin start tag itself
		      			// switches table_name.
		      			detectTable();
		      			 if(table_name.equals("SalemanLogin"))
			      		 {
			      			 if(xpp.getName().equals("RepId"))
			      			 {
			      				RepID = xpp.nextText(); 
			      				
			      				i = i + 1;
			      			 }
			      			 else if(xpp.getName().equals("clientid"))
			      			 {
			      				ClientID = xpp.nextText(); 
			      				
			      				i = i + 1;
			      			 }
			      			 else if(xpp.getName().equals("RepName"))
			      			 {
			      				RepName  = xpp.nextText(); 
			      				
			      				i = i + 1;
			      			 }
			      			 else if(xpp.getName().equals("password"))
			      			 {
			      				Passwd  = xpp.nextText(); 
			      				i = i + 1;
			      			 }
			      			 
			      		 }
	      			 
	      		 }
		      		
		      		// nextText leaves the parser on the end tag, and this next() moves past it
		      		// before the count check.
		      		eventType = xpp.next(); 
		      		
		      		if(i==4)
		      		{
		      			loginSalesman = new LoginSalesman(RepID,ClientID,RepName,Passwd);
			      		i = 0;
		      		}
		      		
		      	 }
	        }
	        catch (XmlPullParserException e)
	        {
	            // A parse error stops reading and returns the record completed before it, or null.
	            error_message = e.getMessage();
	        	e.printStackTrace();
	        	
	        }
	        catch (IOException e)
	        {
	        	error_message = e.getMessage();
	        	e.printStackTrace();
	        }
	      	
	      return loginSalesman;
	}
	
	//To detect the tables
	public void detectTable()
	{
		
		 // Other tags leave table_name unchanged, so it keeps the last table seen, even across
		 // later logins.
		 if(currentTag.equals("SalemanLogin"))
		 {
			 table_name = "SalemanLogin";
		 }
		 else if(currentTag.equals("TaskDetails"))
		 {
			 table_name = "TaskDetails"; 
		 }
		 
	}
	
public boolean checkNetworkConncetion() {
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo active = cm.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null with no default network, which counts as offline.
		if (active != null && active.isConnected()) {
			return true;
		} else {
			return false;
		}
	}
 
  private class SalesmanLoginTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) 
		{	
			try
			{
				
					// Connectivity is checked again on the background thread, since it may have
					// changed after the click.
					if(checkNetworkConncetion()) {
						
					
						// Verifying the entered credentials
				
						verify_user(et_username.getText().toString(), et_password.getText().toString());
						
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

				catch (Exception ex){

				}
			
			return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) 
		{			
			
			// The dialog is dismissed whatever the outcome.
			progress.dismiss();
			if(Login_verified == false)
			{
				Toast.makeText(getApplicationContext(), error_message , Toast.LENGTH_SHORT).show();
				// Cleared after display so the next failure shows only its own message.
				error_message = "";
			}
			else 
			{
				Salesman = new Intent(getApplicationContext(), SalesmanCustomerActivity.class);
					 
				startActivityForResult(Salesman, SHOW_SALESMANCUSTOMER_ACTIVITY);
				
				// Reset so that a return to this screen needs a fresh verification.
				Login_verified = false;
			}
		}	
		
		@Override
		protected void onPreExecute() {}
		
		@Override
		protected void onProgressUpdate(Void... values) {}
	}
}
