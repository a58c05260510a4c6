/*
 * Signs a distributor in against a SOAP web service and sends them to the next screen. The Login
 * button checks the terms box, the fields and the network, then LongOperation runs verify_user off
 * the UI thread. verify_user posts escaped ID/password XML, parses the reply with read_login_xml
 * into the static loginClient, compares the credentials and saves or clears the remembered login
 * in SQLite. Back on the UI thread, the user's type and PopsAppFlg decide the next step: open
 * MainActivity, activate through LongOperation2, check the trial through LongOperationCheckTrial,
 * or open the activation screen. Results pass between steps through shared fields such as
 * Login_verified, error_message, TrialStatus, trialPeriod and DistExists, so each background call
 * must finish before its onPostExecute reads them.
 */
package com.Belvevel.AmruthPOPS;

import Models.LoginClient;
import Models.Task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class ClientLogin extends Activity implements View.OnClickListener {

	//------User Details Webservice------//
	 private static final String NAMESPACE = "http://tempuri.org/";
	 /**
	  * The endpoint can be replaced through the service.url system property; all three SOAP calls
	  * in this class post to it under NAMESPACE.
	  */
	 private static final String URL = System.getProperty("service.url", "https://api.vendor.example/webservice.asmx");
	 /**
	  * Each METHOD_NAME pairs with the SOAP_ACTION next to it, and each action is the namespace
	  * followed by the method name.
	  */
	 private static final String METHOD_NAME = "PopsLoginCheck";
	 private static final String SOAP_ACTION = "http://tempuri.org/PopsLoginCheck";
	//End User Details Webservice

	 
	//------User Activation Webservice------//
	private static final String SOAP_ACTION1 = "http://tempuri.org/PopsActiveTrial";
	private static final String METHOD_NAME1 = "PopsActiveTrial";
	//-----End User Activation Webservice----//
	
	//------Trial Period Check Webservice------//
		private static final String SOAP_ACTION2 = "http://tempuri.org/PopsCheckTrialPeriod";
		private static final String METHOD_NAME2 = "PopsCheckTrialPeriod";
	//-----End Trial Period Check Webservice----//
	private static final int SHOW_MAIN_ACTIVITY = 1;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult;
	 * SHOW_ACTIVATION_ACTIVITY has no case there, so that screen's result is ignored.
	 */
	private static final int SHOW_REGISTER_ACTIVITY = 2;
	private static final int SHOW_ACTIVATION_ACTIVITY = 3;
	/**
	 * Result code sent to this screen's caller when Close is pressed, and also recognised when
	 * MainActivity returns; 2 does not clash with RESULT_OK (-1) or RESULT_CANCELED (0).
	 */
	public static final int CLOSEDPRESSED = 2;
	
	public EditText et_username;
	public EditText et_password;
	Button cLogin;
	Button cClose;
	Button Register;
	String loginXML;
	XmlPullParser xpp;
	String currentTag=null;
	TextView distName;
	/**
	 * Static and shared with the background tasks: read_login_xml and verify_user write it, and
	 * LongOperation shows it and then clears it after a failed login.
	 */
	public static String error_message;
	/**
	 * Static result of the last parse; null means no complete user record was read.
	 * Update_Login_xml and the post-login steps read it, so it must be set before LongOperation2
	 * or LongOperationCheckTrial run.
	 */
	public static LoginClient loginClient;
	TextView loginDetails;
	Intent Client;
	Intent RegisterIntent;
	Intent IntTask;
	ProgressDialog progress;
	Database helper;
	SQLiteDatabase db;
	/**
	 * Set by detectTable from the latest PopsUserLogin or TaskDetails start tag; read_login_xml
	 * collects fields only while it is PopsUserLogin. The value is kept between parses.
	 */
	String table_name="";
	static ArrayList<Task> _task;
	Task task=null;
	CheckBox Rememberme;
	CheckBox TermsAndConditions;
	TextView terms;
	
	Intent Activiation;
	/**
	 * Reply of PopsCheckTrialPeriod, written on the background thread by checkTrialPeriod and read
	 * in LongOperationCheckTrial.onPostExecute.
	 */
	String trialPeriod="";
	
	/**
	 * Raised when activation answers Successfull; LongOperation2 opens MainActivity only when it
	 * is true, then resets it.
	 */
	public boolean TrialStatus=false;
	/**
	 * True only after verify_user has matched both password and ID; LongOperation.onPreExecute
	 * resets it before each attempt.
	 */
	private Boolean Login_verified=false;
	/**
	 * Set when the service answers with its no-data message, so verify_user can report an unknown
	 * distributor ID instead of a wrong password.
	 */
	boolean DistExists=false;
	
	String Button1 = "OK";

	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			this.setContentView(R.layout.clientlogin);
			cLogin = (Button) findViewById(R.id.BtnCLogin);
			cClose = (Button) findViewById(R.id.BtnCClose);
			Register = (Button) findViewById(R.id.BtnRegister);
			loginDetails = (TextView) findViewById(R.id.LoginDetailsClient);
			et_username = (EditText) findViewById(R.id.cusomterID);
			et_password = (EditText) findViewById(R.id.cusomterPassword);
			distName = (TextView) findViewById(R.id.disributorName);
			Rememberme = (CheckBox) findViewById(R.id.RememberMeCheckBox);
			TermsAndConditions = (CheckBox) findViewById(R.id.TermsAndConditions);
			terms = (TextView) findViewById(R.id.AcceptTermsandConditions);
			SpannableString spannable = new SpannableString(" I Agree Terms and Conditions");
			spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);
			terms.setText(spannable);
			// Only the Remember me box gets a change listener here; Login and Close both go to
			// this activity's onClick.
			Rememberme.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
			
			// Restrict user to enter ID in one line only
			et_username.setSingleLine(true);

			cLogin.setOnClickListener(this);
			cClose.setOnClickListener(this);

			// The database is opened and closed once here; checkRememberMe and verify_user each
			// open their own handle when they need one.
			helper = new Database(getApplicationContext());
			db = helper.getWritableDatabase();
			db.close();

			// Prefills ID and password from a remembered login, if one is stored.
			checkRememberMe();

			// Instantiate _task
			_task = new ArrayList<Task>();
		} catch (Exception e) {
			// Any setup failure appears as a long toast, and the screen stays as far as it was
			// built.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	
	
	//Methode To Load Remembered User Details on OnCreate
	public void checkRememberMe() {

		// Opens its own database handle and closes it, together with the cursor, before returning.
		db = helper.getWritableDatabase();
		Cursor res = helper.getLogin(loginClient, db);

		// With at least one stored row, the remembered ID and password fill the fields and the box
		// is ticked; otherwise the fields stay empty.
		if (res.getCount() >= 1) {
			et_username.setText(res.getString(res.getColumnIndexOrThrow("id")));
			et_password.setText(res.getString(res.getColumnIndexOrThrow("passwd")));
			Rememberme.setChecked(true);

		}
		res.close();
		db.close();
	}

	//CheckBox Clicked Events and LabelClicke Events
	class myCheckBoxChnageClicker implements CheckBox.OnCheckedChangeListener {
		/**
		 * Unticking the box re-enables the ID and password fields if they are disabled; ticking it
		 * changes nothing here.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(!isChecked){
				if(et_username.isEnabled()!=true){
					et_username.setEnabled(true);
					et_password.setEnabled(true);
				}
			}				
		}
	}
	
	//Menthode to display terms and Conditions
	  public void displayTerms(View v) {
		 
		  // Shows the TermsAndConditions string resource. OK and cancel both only dismiss the
		  // dialog; onClick checks the separate checkbox, not this dialog.
		  AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this,
	                android.R.style.DeviceDefault_Light_ButtonBar));
	              
		  builder.setTitle("Terms and Conditions!!");
		  builder.setMessage(getResources().getString(R.string.TermsAndConditions));
		  builder.setPositiveButton(Button1, new DialogInterface.OnClickListener()
		  {
			  public void onClick(DialogInterface dialog, int which)
			  {}
		  });
	        builder.setCancelable(true);
	        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            
	            @Override
	            public void onCancel(DialogInterface dialog) {
	                
	            }
	        });
	        builder.show();
	    }
	
	
//Methode Invoked On OnClick Click Events of Various Buttons On Login Screen
	public void onClick(View v) {

		try {
			if (v.getId() == R.id.BtnCLogin) {
				
				// Login stops here, before any network work, unless the terms box is ticked.
				if(!TermsAndConditions.isChecked())
				{
					Toast.makeText(getApplicationContext(),"Please accept terms and Conditions to Proceed",Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The indeterminate progress dialog stays up until an early exit below or
				// LongOperation.onPostExecute dismisses it, so every path has to dismiss it.
				progress = ProgressDialog.show(this,"Verifying", "Please Wait........", true);

				// The network is checked here on the UI thread and again in doInBackground.
				if (checkNetworkConncetion()) {
							
							//only when we have network connection we will verify the user
							
							if (et_password.getText().toString().equals("")
									|| et_username.getText().toString().equals("")) {

								// Both fields must be non-empty. A value of only spaces passes
								// this check but is trimmed to empty before verify_user.
								Toast.makeText(getApplicationContext(),"Enter ID/Password",
										Toast.LENGTH_SHORT).show();
								progress.dismiss();

							}
							else
							{
								//MakeSOAPCall For Verification of User
								
								// Call long running operations from a separate thread
								new LongOperation().execute("");
							}
				}
				else{
					
						progress.dismiss();
						Toast.makeText(getApplicationContext(), "Network Connection Error", 
								Toast.LENGTH_SHORT).show();
			   }

		}

		// Close reports CLOSEDPRESSED to the caller and finishes without contacting the service.
		if (v.getId() == R.id.BtnCClose) {

			Intent clientInti = new Intent();
			setResult(CLOSEDPRESSED, clientInti);

			finish();

		}

		

		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens registration; a USERCREATED result is handled under SHOW_REGISTER_ACTIVITY in
	 * onActivityResult.
	 */
	public void register(View v)
	{
		RegisterIntent=new Intent(getApplicationContext(),RegisterActivity.class);
		startActivityForResult(RegisterIntent,SHOW_REGISTER_ACTIVITY);
		
	}
	
	// Escape XML special characters so values cannot alter the request structure
	private static String escapeXml(String value)
	{
		// Replaces & first so the entities added for < and > are not escaped again, e.g. a<b&c
		// becomes a&lt;b&amp;c. Null is returned unchanged.
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	 
	public String Create_Login_xml(String strUsername, String strPassword)
	{
		// Example: ID d01 and password p&1 give
		// <Login_details><UID>d01</UID><UPASS>p&amp;1</UPASS></Login_details>. The string is also
		// kept in loginXML.
		loginXML = "<Login_details>" + "<UID>" +escapeXml(strUsername) + "</UID>"
				+ "<UPASS>" + escapeXml(strPassword) + "</UPASS>"
				+ "</Login_details>";
		
		return loginXML;
	}
	
	//SOAP WEB SERVICE CALL for OPS
	public void verify_user(final String username,String password)
	{		
		
		// Runs on LongOperation's background thread. userInfo stays empty if the call fails or
		// returns nothing, and the parse below still runs on it and yields no user.
		String userInfo = "";
		try {
			
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            //set the properties on the SoapObject to send c#.
			String login=Create_Login_xml(username, password);
			
			request.addProperty("Login", login);//Add the property xml tag Login
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);

			// dotNet makes ksoap2 encode the parameters the way ASP.NET web services expect.
			envelope.dotNet = true;

			// A new transport is built for each call; updateUserRecord and checkTrialPeriod repeat
			// this request pattern with their own method names.
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);//pass the web service url.

			//Call the web service by passing the envelope, the request xml tag PopsLoginCheck, the xml.
			androidHttpTransport.call(SOAP_ACTION, envelope);
			//Get the response of web service and parse it into SoapObject.
			SoapObject response = (SoapObject) envelope.bodyIn;
			
			// Processing the received message from the SOAP WebserviceClass:
			if (response != null) {
				// Only the first property of the reply is used; it holds either the user XML or a
				// server message.
				userInfo = response.getProperty(0).toString();
				
				// This exact server message marks an ID with no record, and DistExists carries
				// that to the error text below.
				if(userInfo.equals("Invalid attempt to read when no data is present."))
				{
					DistExists=true;
				}
			   
			} else {
				Log.e("Error !","Returned value is NULL");
			}

		} catch (IOException id_e) {
			// Failures are only logged, and control falls through to the parse with userInfo still
			// empty.
			id_e.printStackTrace();
			Log.e("Error Soap Connection", id_e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error Http Connection", e.getMessage());
		}
		
		//Read XML fetched from WebService and create object/objects
		loginClient = read_login_xml(userInfo);
		
				// If no user is fetched then error message will bedisplayed
				if (loginClient == null) {

					// A null result always produces an error text here, overwriting any parser
					// message that read_login_xml stored.
					error_message = "Invalid UserName/Password";

					if(DistExists)
					{
						// DistExists is cleared once used so a later attempt does not inherit it.
						error_message="This Distributor ID does not Exists";
						DistExists=false;
					}

				} else {

					// The password must match exactly, while the ID comparison ignores case: a
					// typed D01 matches a stored d01.
					if (password.equals(loginClient.getPasswd())) {

						if (username.toLowerCase().equals(loginClient.getId().toLowerCase())) {

							// With Remember me ticked, any stored login is deleted and this one
							// saved. With it unticked, an existing stored login is deleted.
							if (Rememberme.isChecked()) {
								db = helper.getWritableDatabase();
								Cursor c=helper.getLogin(loginClient,db);

								if (c.getCount()==0) {
									
									helper.createLogin(loginClient, true,db);
									
								} else {
									helper.deleteLogin(db);
									helper.createLogin(loginClient,true,db);
								}
								c.close();
								db.close();

							} else 
							{
								db = helper.getWritableDatabase();
								
								Cursor c=helper.getLogin(loginClient,db);
								int CountResult = c.getCount();
								c.close();
								if (CountResult >= 1)
									helper.deleteLogin(db);
								db.close();
							}
							
							// This is the only place where the login counts as verified;
							// LongOperation.onPostExecute branches on this flag.
							Login_verified = true;
						}
					} else {

						error_message = "Invalid UserName/Password";
						Login_verified = false;
					}

				}
		
		 
	}
	
	 
	public void onActivityResult(int requestCode, int resultCode, Intent Data) 
	{
		   
		  super.onActivityResult(requestCode, resultCode, Data);
  
		  switch (requestCode) 
		  {
		  case SHOW_MAIN_ACTIVITY:
			  
		  	// When MainActivity returns OK, this screen passes OK on to its own caller and closes
		  	// too.
		  	if (resultCode == Activity.RESULT_OK) 
		  	{
		  		Intent i = new Intent();
				setResult(Activity.RESULT_OK, i);
				finish();
		  	}
		  	
		    // On cancel the fields are cleared and focus reset, but the screen then finishes
		    // anyway.
		    if (resultCode == Activity.RESULT_CANCELED) 
		    {
		    	 
		    	et_username.setText("");
		   		et_password.setText("");
		    	et_username.requestFocus();																				
		    	finish();
		    }
		    
		    // CLOSEDPRESSED coming back from MainActivity also closes this screen.
		    if (resultCode == CLOSEDPRESSED)
		    {
		       finish();	
		    }
		    
		    break;
		     
		  case SHOW_REGISTER_ACTIVITY:
			  
			  	// After a new registration the status label is recoloured and asks the user to
			  	// sign in.
			  	if (resultCode == RegisterActivity.USERCREATED) 
			  	{
			  		loginDetails.setTextColor(Color.parseColor("#659D32"));
			    	String message="Login in using your ID/Password";
			    	loginDetails.setText(message);
			  		Toast.makeText(getApplicationContext(), "User Added Succesfully", Toast.LENGTH_SHORT).show(); 
			  	}
			  	
		        break;
  		}
		  
    }


	
	//Parser For User Details
	 public LoginClient read_login_xml(String xml) {
		 
		 	 // Each key names an element inside a PopsUserLogin block. Its text goes into the
		 	 // matching local, and index counts how many of the eight were read.
		 	 String key1="id";
		 	 String id="";
		     String key2="password";
		     String password="";
		     String key3="place";
		     String place="";
			 String key4="name";
			 String name="";
			 String key5="PopsAppFlg";
			 String PopsAppFlg="";
			 String key6="type";
			 String type="";
			 Boolean IsPhoneConfirmed=false;
			 String key8="IsPhoneConfirmed";
			 String key9="PhoneOTP";
			 String PhoneOTP="";
			 Integer index= 0;
			 // Reset first, so a failed or empty parse returns null.
			 loginClient = null;
			 
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			
			xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xml));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG) {

					currentTag = xpp.getName();
					// detectTable runs on every start tag, so an element named PopsUserLogin or
					// TaskDetails switches which block's fields are collected.
					detectTable();

					if (table_name.equals("PopsUserLogin")) {

						// Read Key1-id
						if (xpp.getName().equals(key1)) {
							// nextText returns the element text and leaves the parser on its end
							// tag, which next() below steps past.
							id = xpp.nextText();
							index++;
						}

						// Read Key2-password
						else if (xpp.getName().equals(key2)) {
							password = xpp.nextText();
							index++;
						}

						// Read Key4-name
						else if (xpp.getName().equals(key4)) {
							name = xpp.nextText();
							index++;
						}

						// Read Key3-place
						else if (xpp.getName().equals(key3)) {
							place = xpp.nextText();
							index++;
						}

						// Read key6-Type
						else if (xpp.getName().equals(key6)) {
							type = xpp.nextText();
							index++;
						}

						// Read key5-PopsAppFlg
						else if (xpp.getName().equals(key5)) {
							PopsAppFlg = xpp.nextText();
							index++;
						}
						
						// Read key8-IsPhoneConfirmed
						else if (xpp.getName().equals(key8)) {
							// Only the exact text false gives false; anything else, such as False
							// or an empty value, gives true.
							if (xpp.nextText().equals("false")) 
							{
								IsPhoneConfirmed = false;
							}
						   else
						   {
							    IsPhoneConfirmed = true;
						   }
						   index++;
						}
						
						// Read key9-PhoneOTP
						else if (xpp.getName().equals(key9)) {
							PhoneOTP = xpp.nextText();
							index++;
						}
						
					}

				}

				eventType = xpp.next();

				// All eight fields have been read
				if (index == 8) {

					// When the count reaches eight a LoginClient is built and the count reset, so
					// with several records the last complete one is returned. A field that appears
					// twice also counts twice.
					loginClient = new LoginClient(id, password, name, place,PopsAppFlg,type,IsPhoneConfirmed,PhoneOTP);
					index = 0;

				}

			}

		} catch (XmlPullParserException e) {
			// Parse errors leave loginClient as it was, null or the last complete record, and
			// store the parser message in error_message.
			error_message=e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			error_message=e.getMessage();
			e.printStackTrace();
		}
		

		return loginClient;
	}
	 


	 //-----------XML Stuff for Details---
	 
	 //Determine The Table to Be Read from XML
	   public void detectTable()
	   {
		 // Other tags leave table_name unchanged, so it keeps naming the last block tag seen.
		 if(currentTag.equals("PopsUserLogin"))
		    	table_name="PopsUserLogin";
		 else if(currentTag.equals("TaskDetails"))
			    	table_name="TaskDetails";
		
		 
	   }
	
	   public boolean checkNetworkConncetion()
	   {
		   boolean connected=false;
				  	ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
			    			  Context.CONNECTIVITY_SERVICE);
			    	    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			    	        
			    	     // Connected only when an active network exists and reports itself
			    	     // connected.
			    	     if (networkInfo != null && networkInfo.isConnected()) {
			    	         connected=true;
			    	  } else {
			    	        connected=false;
			    	  }
	 		    	
	 		    	return connected;
	   }
	   
	    
	   
	   /**
	    * Runs verify_user off the UI thread, then on the UI thread picks the next screen from
	    * loginClient's type and PopsAppFlg.
	    */
	   private class LongOperation extends AsyncTask<String, Void, String> 
	   {
	     @Override
	     protected void onPreExecute() {
	         // Cleared on the UI thread before the background work, so a previous success cannot
	         // carry over.
	         Login_verified = false;
	     }
	     @Override
	     protected String doInBackground(String... params) 
	     {	
	        try 
	        {
	        	 // If the network dropped since the click, verify_user is skipped and
	        	 // Login_verified stays false.
	        	 if(checkNetworkConncetion())
	        	 {
	        		 // The values are trimmed first, so spaces around the ID or password are
	        		 // ignored.
	        		 verify_user(et_username.getText().toString().trim(), et_password.getText().toString().trim());
	        	 }
	        	
	        	
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	       return "Executed";
	     }
	     @Override
	     protected void onPostExecute(String result)
	     {
	      
	        	 progress.dismiss(); 
	        	 
	        	  // On failure the stored message is shown once and then cleared.
	        	  if(Login_verified==false)
	        	  {
	        		  Toast.makeText(getApplicationContext(), error_message, Toast.LENGTH_SHORT).show(); 
	        		  error_message="";
	        	  }
	        	  else
	        	  {
	        		  
	        		//Check IF Already Registered
	        		if(loginClient.getType().equals("R"))//Registered User
	        		{
	        			// For a registered user (R), flag 0 starts activation through
	        			// LongOperation2, flags 1 and 2 open MainActivity directly, and any other
	        			// flag does nothing.
	        			if(loginClient.getPopsAppFlg().equals("0"))
	        			{
	        				//Software Activated For First Time
	        				//Now Start CAll
	        				 new LongOperation2().execute("");
	        			}
	        			else if(loginClient.getPopsAppFlg().equals("1"))
	        			{
	        				 Client=new Intent(getApplicationContext(),MainActivity.class);
		          			 startActivityForResult(Client,SHOW_MAIN_ACTIVITY);
		          			Login_verified=false;
		          			
	        			}
	        			else if(loginClient.getPopsAppFlg().equals("2"))
	        			{
	        				//Software Activated and License has Been bought
	        				 Client=new Intent(getApplicationContext(),MainActivity.class);
		          			 startActivityForResult(Client,SHOW_MAIN_ACTIVITY);
		          			Login_verified=false;
		          			
	        			}
	        		}
	        		
	        		//Check IF trial period expired for First Time Users
	        		if(loginClient.getType().equals("O"))//Trial user
	        		{
	        			// For a trial user (O) with a confirmed phone, flag 1 checks the trial
	        			// period and flag 2 opens MainActivity; an unconfirmed phone opens the
	        			// activation screen whatever the flag.
	        			if(loginClient.getIsPhoneConfirmed()==true)// user activated Phone Number On first Login.
	        			{
	        				if(loginClient.getPopsAppFlg().equals("1"))
		        			{
		        				new LongOperationCheckTrial().execute("");
		        			}
	        				else if(loginClient.getPopsAppFlg().equals("2"))
		        			{
		        				//Software Activated and License has Been bought
			        			  //Call Main Activity
		        				 Client=new Intent(getApplicationContext(),MainActivity.class);
			          			 startActivityForResult(Client,SHOW_MAIN_ACTIVITY);
			          			Login_verified=false;
			          			
		        			}
	        			}
	        			else//Phone number not confirmed yet
	        			{
	        				 //Open Activation screen
						   	   Activiation=new Intent(getApplicationContext(),Activiation.class);
						   	   // Its result arrives under SHOW_ACTIVATION_ACTIVITY, which
						   	   // onActivityResult does not handle.
						   	   startActivityForResult(Activiation,SHOW_ACTIVATION_ACTIVITY);
	        			}
	        			
	        		}
	        	  }
	     }

		 @Override
	     protected void onProgressUpdate(Void... values) {
	         
	     }
	}
	   
	   public void onBack(View view)
	   {
		   
	   }
	   
	   /**
	    * Back is swallowed on this screen; the user leaves through Close, which sets
	    * CLOSEDPRESSED.
	    */
	   @Override
	    public void onBackPressed() 
	   {
	        //Back navigation is disabled on this screen.
	   }
	   
	   
	   
	   //Make SOAP Call For Activating the User
	   private void updateUserRecord() 
	   {
			// Runs on LongOperation2's background thread and posts loginClient's own ID and
			// password to PopsActiveTrial.
			String userInfo = "";

			try {
				
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);

				// Use this to add parameters
	            //set the properties on the SoapObject to send c#.
				String loginInfo=Update_Login_xml();
				request.addProperty("Login", loginInfo);//Add the property xml tag Login
				
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);

				envelope.dotNet = true;

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);//pass the web service url.

				//Call the web service by passing the envelope, the request xml tag of users, the xml.
				androidHttpTransport.call(SOAP_ACTION1, envelope);
				//Get the response of web service and parse it into SoapObject.
				SoapObject response = (SoapObject) envelope.bodyIn;
				
				// Handling the received Node from the SOAP WebserviceClass:
				if (response != null) {
					userInfo = response.getProperty(0).toString();
					// The no-data message only sets DistExists, so TrialStatus stays false and
					// LongOperation2 opens nothing.
					if(userInfo.equals("Invalid attempt to read when no data is present."))
	                {
	                    DistExists=true;
	                }
					
					else if(userInfo.equals("Successfull"))
					{
						TrialStatus=true;
						// Success is mirrored locally by setting PopsAppFlg to 1 and raising
						// TrialStatus for LongOperation2.
						loginClient.setPopsAppFlg("1");
					}
					
				} else {
					Log.e("Error !","Returned value is NULL");
					
				}

			} 
			  catch (IOException id_e) { 
				//handle exception 
				  id_e.printStackTrace ();
				  // Only IOException and XmlPullParserException are caught here; anything else
				  // reaches the catch in LongOperation2.doInBackground.
				  Log.e("Error Soap Connection", id_e.getMessage());
			}
			  catch (XmlPullParserException xpp_e) {
				//handle exception 
				  xpp_e.printStackTrace ();
				  Log.e("Error Http Connection", xpp_e.getMessage());
			}
	   } 
	   
	   /**
	    * Activates the account in the background, then opens MainActivity on the UI thread if
	    * TrialStatus was raised.
	    */
	   private class LongOperation2 extends AsyncTask<String, Void, String> 
	   {
		     @Override
		     protected void onPreExecute() {
		         
		     }
		     @Override
		     protected String doInBackground(String... params) 
		     {	
		        try 
		        {
		        	 updateUserRecord();
		        	
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
		       return "Executed";
		     }
		     @Override
		     protected void onPostExecute(String result)
		     {
		    	 //If We Get Succesful Activation
		    	 if(TrialStatus)
		    	 {
		    		 // Without TrialStatus no screen opens and no message appears, so the user
		    		 // stays on the login screen.
		    		 Client=new Intent(getApplicationContext(),MainActivity.class);
		    		 startActivityForResult(Client, SHOW_MAIN_ACTIVITY);
		    		 
		    		 // The toast depends on the type: R shows Licensed Activated and O shows Trial
		    		 // Version Activated.
		    		 if(loginClient.getType().equals("R"))
		    			 Toast.makeText(getApplicationContext(), "Licensed Activated", Toast.LENGTH_SHORT).show();
		    		 if(loginClient.getType().equals("O"))
		    			 Toast.makeText(getApplicationContext(), "Trial Version Activated", Toast.LENGTH_SHORT).show();
		    		 
		    		 Login_verified=false;
		    		 // Both flags are reset so the next attempt starts clean.
		    		 TrialStatus=false;
		    	 }
		    	      
		     }

			 @Override
		     protected void onProgressUpdate(Void... values) {
		         
		     }
		}
	   
	   //For Gettiing String form Login Details
	   public String Update_Login_xml()
	   {
		   // Builds the same request shape as Create_Login_xml but from loginClient, so
		   // loginClient must be non-null here.
		   loginXML = "<Login_details>" + "<UID>" +escapeXml(loginClient.getId()) + "</UID>"
					+ "<UPASS>" + escapeXml(loginClient.getPasswd()) + "</UPASS>"
					+ "</Login_details>";
			
			return loginXML;
	   }
	   
	   
	   
	   //Check for Trial Period SOAP Methodes
	   private void checkTrialPeriod() 
	   {

			// Runs on LongOperationCheckTrial's background thread; the reply text is left in
			// trialPeriod for onPostExecute.
			try 
			{
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);

				// Use this to add parameters
	            //set the properties on the SoapObject to send c#.
				String loginInfo=Update_Login_xml();
				// Sends the same credential XML as activation, built from loginClient.
				request.addProperty("Login", loginInfo);//Add the property xml tag Login
				

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.setOutputSoapObject(request);
				
				envelope.dotNet = true;

				HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);//pass the web service url.

				//Call the web service by passing the envelope, the request xml tag of users, the xml.
				androidHttpTransport.call(SOAP_ACTION2, envelope);
				//Get the response of web service and parse it into SoapObject.
				SoapObject response = (SoapObject) envelope.bodyIn;
				
				// Handling the received Node from the SOAP WebserviceClass:
				if (response != null) {
					trialPeriod = response.getProperty(0).toString();
					
					if(trialPeriod.equals("Invalid attempt to read when no data is present."))
	                {
	                    DistExists=true;
	                }
					
				} else {
					Log.e("Error !","Returned value is NULL");
				}

			} 
			  catch (IOException id_e) { 
				//handle exception 
				  id_e.printStackTrace ();
				  Log.e("Error Soap Connection", id_e.getMessage());
			}
			  catch (XmlPullParserException xpp_e) {
				//handle exception 
				  xpp_e.printStackTrace ();
				  Log.e("Error Http Connection", xpp_e.getMessage());
			}
			

	   } 
	   
	    //----------Client  Side Checking Trial Period-----//
	    private class LongOperationCheckTrial extends AsyncTask<String, Void, String> 
		   {
		     @Override
		     protected void onPreExecute() {
		         
		     }
		     @Override
		     protected String doInBackground(String... params) 
		     {	
		        try 
		        {
		        	checkTrialPeriod();
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
		       return "Executed";
		     }
		     @Override
		     protected void onPostExecute(String result)
		     {
		    	 // Only the exact replies TrialPeriod and TrialPeriodExpired lead anywhere; any
		    	 // other value, including an empty one after a failed call, leaves the user on
		    	 // this screen.
		    	 if(trialPeriod.equals("TrialPeriod"))
		    	 {
		    		 Client=new Intent(getApplicationContext(),MainActivity.class);
		    		 startActivityForResult(Client, SHOW_MAIN_ACTIVITY);
		    		 Toast.makeText(getApplicationContext(), "Trial Version", Toast.LENGTH_SHORT).show();
		    		 Login_verified=false;
		    		 trialPeriod="";
		    	 }
		    	 
		    	 if(trialPeriod.equals("TrialPeriodExpired"))
		    	 {
		    		 // open Option Activity In Trial Mode 
		    		 Client=new Intent(getApplicationContext(),OptionActivity.class);
		    		 // An expired trial opens OptionActivity with plain startActivity, so no
		    		 // result comes back here. A trimmed type of O or R is passed as the type
		    		 // extra, and any other type passes none.
		    		 String type = loginClient.getType().trim();
					
						if (type.equals("O")) 
						{
							
							Client.putExtra("type", "O");
							
						}
						
						if (type.equals("R")) {
							
							Client.putExtra("type", "R");
						}
						
					startActivity(Client);
		    	 }
		    	      
		     }

			 @Override
		     protected void onProgressUpdate(Void... values) {
		         
		     }
		}   
	   
}
