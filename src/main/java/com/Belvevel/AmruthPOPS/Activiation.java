/*
 * Activity screen where the user enters an activation code and checks it against a SOAP web
 * service, or asks the service to send the code again. The public methods taking a View (edit,
 * resendCode, close) act as click handlers. edit and resendCode check connectivity, then start an
 * AsyncTask whose doInBackground builds an XML string and calls Load_prodNames or resend. Those
 * methods post the SOAP request and store the whitespace-stripped first response property in the
 * shared field val, which onPostExecute compares with fixed status strings to update the screen.
 * The user id is read from ClientLogin.loginClient, so that object must be set before this screen
 * runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class Activiation extends Activity {
	EditText ActivationPinText,remark;
	TextView trialperiodMessage;
	Button resendCode;
	TextView InvalidCodetext;
	// Namespace of the Webservice - can be found in WSDL
			private static final String NAMESPACE = "http://tempuri.org/";
			// Webservice URL - WSDL File location
			private static final String URL = System.getProperty("service.url", "https://service.example/webservice.asmx");
			// SOAP Action URI again Namespace + Web method name
			private static final String SOAP_ACTION = "http://tempuri.org/PopsVerifyMobile";
			// Web service
			private static final String METHOD_NAME = "PopsVerifyMobile";
			
			/**
			 * Second web method, used only by resend, sharing the same namespace and URL as the
			 * verify call.
			 */
			private static final String SOAP_ACTION1 = "http://tempuri.org/PopsResendCode";
			private static final String METHOD_NAME1 = "PopsResendCode";
			String ID = "0";
			String loginXML;
			String taskDetails;

	/**
	 * Last reply from either web call, read by both tasks' onPostExecute; starting it empty keeps
	 * equals from ever being called on null.
	 */
	String val="";
	String isClosed = "";
	Intent Client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	try
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate);
		trialperiodMessage =  (TextView)findViewById(R.id.disributorID);
		 ActivationPinText=  (EditText)findViewById(R.id.ActivationPinText);
		 resendCode=(Button)findViewById(R.id.btn_resendOtp);
		 InvalidCodetext=(TextView)findViewById(R.id.InvalidCodetext);
		
		
		
	}
	catch(Exception e)
	{
		// Any failure while inflating the layout or looking up views is shown as a toast instead
		// of ending the activity.
		Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
	}
	}
	public void close(View v)
	{
	        Intent resultIntent = new Intent();
	        // Result code 0 is the value of Activity.RESULT_CANCELED, so a caller waiting for a
	        // result sees a cancel.
	        setResult(0, resultIntent);
	       finish();
	}
	
	public void resendCode(View v)
	{

		if (checkNetworkConncetion()) {
		InvalidCodetext.setVisibility(View.INVISIBLE);
		InvalidCodetext.setText("");
		// The button stays disabled for ten seconds to limit repeat requests; it is re-enabled by
		// the timer thread, not by the service reply.
		resendCode.setEnabled(false);
		resendCode.setText("Resending Code.....please wait");
		Thread myThread = new Thread(new Runnable() {
	        public void run() {
	            try {
	                Thread.sleep(1000*10); // Waits for 10 seconds
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	               // The sleep runs off the UI thread, so the view changes are posted back with
	               // runOnUiThread.
	               runOnUiThread(new Runnable() {
	                public void run() {
	                	resendCode.setEnabled(true);
	                	resendCode.setText("Re-send Code");
	                       }
	            });
	        }
	    });
	
			myThread.start();

			// The resend task runs alongside the timer, so the reply can arrive before or after
			// the button is re-enabled.
			new LongOperationResend().execute("");

		} else
			Toast.makeText(getApplicationContext(),
					"Network Connection Error", Toast.LENGTH_SHORT)
					.show();
			
		
		
	}
	

	public void resend(String xml) {
	
		try {
	
			// Create request
	
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
	
			// Property which holds input parameters
	
			request.addProperty("Register", xml);
	
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
	
			envelope.setOutputSoapObject(request);
	
			envelope.dotNet = true;
	
			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			
		
			androidHttpTransport.call(SOAP_ACTION1, envelope);
	
			SoapObject response;
	
			response = (SoapObject) envelope.bodyIn;
	
			// A null body leaves val unchanged.
			if (response != null) {
	
				// Get the first property
	
				val = response.getProperty(0).toString();
	
				// All whitespace is removed so the equals checks match exactly; for example "
				// Successfull\n" becomes "Successfull".
				val = val.replaceAll("\\s+", "");
	
			}
	
			else {
	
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
	public void edit(View v)
	{
		
		InvalidCodetext.setVisibility(View.INVISIBLE);
		// The length test uses the untrimmed text, so input of only spaces passes here and reaches
		// the service as an empty code after the trim in the task.
		if(ActivationPinText.getText().toString().length()>0)
		{
		
			if (checkNetworkConncetion()) {
				new LongOperation_product_name().execute("");
			
			} else
				Toast.makeText(getApplicationContext(),
						"Network Connection Error", Toast.LENGTH_SHORT)
						.show();
		}

		else{
			Toast.makeText(getApplicationContext(),
					"Enter Code to proceed",
					Toast.LENGTH_SHORT).show();
			ActivationPinText.requestFocus();
		}
	        
	}
	
	
	public String Create_Task_xml(String code)
	{

		   // The entered code is escaped so it cannot alter the XML structure
		   loginXML="<Login_details><UID>"+ ClientLogin.loginClient.getId() +"</UID>"+
		   			"<CODE>"+ (code == null ? null : TextUtils.htmlEncode(code)) +"</CODE>"+
		   		"</Login_details>";
		   
		   return loginXML;
		
	}
	/**
	 * The folderId argument carries the entered activation code, wrapped into the Register
	 * property through Create_Task_xml.
	 */
	public void Load_prodNames(String folderId) {

		try {

			// Create request

			SoapObject requests = new SoapObject(NAMESPACE, METHOD_NAME);

			// Property which holds input parameters

			requests.addProperty("Register", Create_Task_xml(folderId));

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.setOutputSoapObject(requests);

			envelope.dotNet = true;

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

			
			androidHttpTransport.call(SOAP_ACTION, envelope);

			SoapObject response;

			response = (SoapObject) envelope.bodyIn;

			if (response != null) {

				// Get the first property

				val = response.getProperty(0).toString();

				val = val.replaceAll("\\s+", "");

			}

			else {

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
	public boolean checkNetworkConncetion() {
		Boolean isNetworkAvailable = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		// Returns true only when there is an active network that reports itself connected; a null
		// NetworkInfo means no network.
		if (networkInfo != null && networkInfo.isConnected()) {
			isNetworkAvailable = true;
		} else {
		}
		return isNetworkAvailable;
	}
	
	
	private class LongOperation_product_name extends AsyncTask<String, Void, String> 
	
	{
		
		
		@Override
		protected String doInBackground(String... params) {			
			
			try{
				
	            	// The code is trimmed before it is sent, so surrounding spaces do not change
	            	// what the service checks.
	            	String inFolderId = ActivationPinText.getText().toString().trim();
					Load_prodNames(inFolderId);
	            }
	            	catch(Exception e){
	            		
	            	}
	            
                // The return value is not used; onPostExecute takes the outcome from val.
                return "Executed";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			// The literal "Successfull" must match the service reply exactly, spelling included.
			if (val.equals("Successfull"))
			{
				// The app flag on the shared login object is set before MainActivity starts, and
				// finish removes this screen from the back stack.
				ClientLogin.loginClient.setPopsAppFlg("1");
				
				InvalidCodetext.setVisibility(View.INVISIBLE);
				Client=new Intent(getApplicationContext(),MainActivity.class);
				
			
				startActivity(Client);
				finish();
				
			}
			
			else if (val.equals("InvalidCode"))
			{
				// The inline message and the toast both report a rejected code, and the screen
				// stays open for another try.
				InvalidCodetext.setVisibility(View.VISIBLE);
				InvalidCodetext.setText("Invalid Code");
				   Toast.makeText(getApplicationContext(), "Invalid Code", Toast.LENGTH_SHORT).show();
			}
			
			else
			{
				Toast.makeText(getApplicationContext(), "Error:" + val, Toast.LENGTH_SHORT).show();
			}
			
		}
	
	
		@Override
		protected void onPreExecute() {

		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	
	
	private class LongOperationResend extends AsyncTask<String, Void, String> 
	
	{
		
		
		@Override
		protected String doInBackground(String... params) {			
			
			try{
				
				// Example: id " 42 " gives <Data><RID>42</RID></Data>.
				String inFolderId = "<Data><RID>"
						+ ClientLogin.loginClient.getId().trim()
						+ "</RID></Data>";
					resend(inFolderId);
	            }
	            	catch(Exception e){
	            		
	            	}
	            
                return "Executed";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			if (val.equals("Successfull"))
			{
				
				// Success reuses the error TextView to show the confirmation.
				InvalidCodetext.setVisibility(View.VISIBLE);
				InvalidCodetext.setText("Code Sent Sucessfully");
				
			}
			
		
			else if (val.equals("ReattemptExpired"))
			{
				// "ReattemptExpired" means resend attempts are used up; both a toast and the
				// inline text report the locked account.
				Toast.makeText(getApplicationContext(), "Your Account has been lockedout!!", Toast.LENGTH_SHORT).show();
				InvalidCodetext.setVisibility(View.VISIBLE);
				InvalidCodetext.setText("Your Account has been  locked!\nplease contact Acme Labs Customer Care No. 5550100000 to get your code.");
			}
			
			else
			{
				// Any other reply, including an empty val when no call has succeeded yet, is shown
				// raw after "Error:".
				Toast.makeText(getApplicationContext(), "Error:" + val, Toast.LENGTH_SHORT).show();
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
