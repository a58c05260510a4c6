/*
 * Shows a trial-expiry message chosen by the "type" extra and lets the user activate the licensed
 * version. When the agreement box is ticked and edit is tapped with a network present, a
 * background task sends the login ID and password as escaped XML to a SOAP method and stores the
 * reply in the field val. A reply equal to "Successfull" sets the shared login's flag to "2" and
 * opens MainActivity; any other reply shows a prompt. Close returns RESULT_CANCELED.
 */
package com.Belvevel.AmruthPOPS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class OptionActivity extends Activity {

	String ID="0";
	EditText remark;
	String loginXML;
	String taskDetails;
	/**
	 * Written by Load_prodNames on the background thread and read in onPostExecute; it stays ""
	 * until a reply arrives.
	 */
	String val = "";
	
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "PopsActiveLicensVersion";
	private static final String SOAP_ACTION = NAMESPACE + METHOD_NAME;
	/**
	 * The endpoint can be overridden through the service.url system property; otherwise the
	 * built-in default is used.
	 */
	private static final String URL = System.getProperty("service.url", "https://api.vendor.example/webservice.asmx");

	TextView trialperiodMessage;
	CheckBox closeProblem;
	String isClosed="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.optionactivity);		
		trialperiodMessage = (TextView)findViewById(R.id.disributorID);
		
		closeProblem = (CheckBox)findViewById(R.id.CloseTask); 
		
		Bundle bundle = getIntent().getExtras();
		// This local hides the field of the same name, so the field keeps "" here. A missing
		// extras bundle throws and ends in the toast below.
		String val = bundle.getString("type");
		
		
		// Only "O" and "R" select a message; any other type leaves the layout's text.
		if(val.equals("O")){
			trialperiodMessage.setText(R.string.appTrialExpiredO);
		}
		if (val.equals("R")){
			trialperiodMessage.setText(R.string.appTrialExpiredR);
		}
		
		}
		catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
	
	public void close(View v){
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}
	
	
	
	public void edit(View v){
		
			// Only checks for an active connection before starting the task; with none, just a
			// toast is shown and nothing is sent.
			if(checkNetworkConncetion())
			{
				new LongOperation_product_name().execute("");
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Network Connection Error",Toast.LENGTH_SHORT).show();
			}
			
	}
	
	/**
	 * Reads the static login, so it needs a logged-in client; String.valueOf turns a null ID or
	 * password into the text "null". The result is also kept in loginXML.
	 */
	public String Create_Task_xml() {	
		// values are escaped so they cannot alter the XML structure
		loginXML = "<Login_details>" 
				 +"<UID>"+TextUtils.htmlEncode(String.valueOf(ClientLogin.loginClient.getId()))+"</UID>" 
				 +"<UPASS>"+TextUtils.htmlEncode(String.valueOf(ClientLogin.loginClient.getPasswd()))+"</UPASS>" 
				 + "</Login_details>";

		return loginXML;
	}
	
	public void Load_prodNames() {
		try {
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The whole credential document travels as one string property named "Login".
			request.addProperty("Login",Create_Task_xml());
		
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.setOutputSoapObject(request);
			// Makes ksoap2 encode the request in the form ASP.NET web services expect.
			envelope.dotNet = true;

			// create the transport object where the url is passed through
			HttpTransportSE andHttpTransport = new HttpTransportSE(URL);

			andHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject object = (SoapObject) envelope.bodyIn;

			// Gets the first value from the object

			if (object != null) {

				// Only the first property of the reply is kept, as text. A null body or a caught
				// exception leaves val unchanged.
				val = object.getProperty(0).toString();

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
	
	
	
	
	private class LongOperation_product_name extends AsyncTask< String, Void, String> {

		

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... urls) {

			try {
				
				// An unticked box finishes the screen without calling the service; val then stays
				// "" and onPostExecute shows the prompt.
				if(closeProblem.isChecked()==true)
				{
					Load_prodNames();
					
				}
				else
				{
					finish();
				}
			

			} catch (Exception e) {
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Requires an exact, case-sensitive match with the reply text.
			if(val.equals("Successfull"))
			{
				ClientLogin.loginClient.setPopsAppFlg("2");
				Client = new Intent(getApplicationContext(),MainActivity.class);
				startActivity(Client);
				finish();

				
			}	else {
					
					
					// The reply is appended after the prompt, so a non-matching server answer is
					// visible to the user; with no reply, only the prompt shows.
					Toast.makeText(getApplicationContext(),"Please agree to continue" + val, Toast.LENGTH_SHORT).show();
				}
				
			
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	
	/**
	 * True only when an active network exists and reports connected; it does not test whether the
	 * service itself is reachable.
	 */
	public boolean checkNetworkConncetion() {
		Boolean isInternetPresent = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if connected with internet
		if (networkInfo != null && networkInfo.isConnected()) {

			return true;

		}
		return isInternetPresent;
	}
	
	
	
	/**
	 * Holds the MainActivity intent started after a successful activation.
	 */
	Intent Client;
	
}
