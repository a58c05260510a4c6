/*
 * Collects a firm's registration details from a form, checks them in order on the UI thread, and
 * sends them as an escaped XML string inside a SOAP request from a background AsyncTask.
 * registerUser checks connectivity and each field, then starts RegisterTask. onPreExecute disables
 * submit and clears val; doInBackground reads the fields and calls registerUserOnDatabase, which
 * stores the service's reply in val. onPostExecute then shows an id or TIN conflict, or clears the
 * form and finishes with USERCREATED. The field val carries the reply from the worker thread to
 * onPostExecute; back navigation finishes with RESULT_CANCELED.
 */
package com.Belvevel.AmruthPOPS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class RegisterActivity extends Activity {

	private static final String METHOD_NAME = "PopsRegisterNewUser";
	private static final String SOAP_ACTION = "http://tempuri.org/PopsRegisterNewUser";
	/**
	 * The endpoint is read once, when the class loads, from the service.url system property, and
	 * the built-in default is used when the property is unset.
	 */
	private static final String URL = System.getProperty("service.url", "https://pops.service.example/webservice.asmx");
	private static final String NAMESPACE = "http://tempuri.org/";

	// section titles that also show the validation errors
	TextView personalDetailsError, LoginDetailsError;

	// input fields for personal and login details
	EditText firmName, firmTin, firmPlace, firmContactPersonName, firmPhone,
			firmEmail, firmId, firmPassword, firmConfirmPassword;

	// Buttons
	Button submit, clear;
	
	// Scroll for personal details and login details
	ScrollView scroll;
	

	/**
	 * Result code given to setResult by onUserCreated, so the calling activity can tell a finished
	 * registration from RESULT_CANCELED.
	 */
	public static final int USERCREATED = 100;
	/**
	 * Holds the last XML built by Create_Register_xml and is overwritten on every call.
	 */
	String loginXML = "";
	/**
	 * Reply text written on the worker thread by registerUserOnDatabase, reset in onPreExecute and
	 * read in onPostExecute. It stays empty when the call throws or returns no body, so no reply
	 * branch matches and only the submit button is re-enabled.
	 */
	String val = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception while inflating the layout or looking up views is shown as a long toast
		// instead of propagating out of onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.register);
			scroll = (ScrollView) findViewById(R.id.scrollView1);
			personalDetailsError = (TextView) findViewById(R.id.PersonalDetails);
			LoginDetailsError = (TextView) findViewById(R.id.LoginDetails);
			firmName = (EditText) findViewById(R.id.firmNameText);
			firmTin = (EditText) findViewById(R.id.firmTinText);
			firmPlace = (EditText) findViewById(R.id.firmPlaceText);
			firmContactPersonName = (EditText) findViewById(R.id.firmContactPersonNameText);
			firmPhone = (EditText) findViewById(R.id.firmPhoneText);
			firmEmail = (EditText) findViewById(R.id.firmEmailText);
			firmId = (EditText) findViewById(R.id.firmIdText);

			firmPassword = (EditText) findViewById(R.id.firmPasswordText);
			firmConfirmPassword = (EditText) findViewById(R.id.firmPasswordConfirmText);

			submit = (Button) findViewById(R.id.BtnSubmit);
			clear = (Button) findViewById(R.id.BtnClear);
			// Pressing the keyboard's Next action on the confirm field fires the submit button's
			// click, so the form can be sent without tapping. Any other action returns false and
			// keeps the default handling.
			firmConfirmPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		    @Override
    		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    		        if (actionId == EditorInfo.IME_ACTION_NEXT) {
    		           	submit.performClick();
    		            return true;
    		        }
    		        return false;
    		    }
    		});
			
		} catch (Exception ex) {
			Toast.makeText(this.getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Empties all nine inputs but leaves the error headings as they are; the View argument is not
	 * read.
	 */
	public void clearall(View v) {
		firmName.setText("");
		firmTin.setText("");
		firmPlace.setText("");
		firmContactPersonName.setText("");
		firmPhone.setText("");
		firmEmail.setText("");
		firmId.setText("");
		firmPassword.setText("");
		firmConfirmPassword.setText("");
	}

	/**
	 * Connectivity is checked first, then each field in screen order, and the first failure
	 * returns. Personal-detail errors scroll to the top and write to personalDetailsError;
	 * login-detail errors write to LoginDetailsError without scrolling.
	 */
	public void registerUser(View v) {
		if (checkNetworkConncetion()) {
			if (firmName.getText().length() <= 0) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Firm Name Required");
				scroll.fullScroll(View.FOCUS_UP);
				firmName.requestFocus();
				return;
			} else if (firmTin.getText().length() <= 0) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Tin No Required");
				scroll.fullScroll(View.FOCUS_UP);
				firmTin.requestFocus();
				return;
			} else if (firmPlace.getText().length() <= 0) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Place Required");
				scroll.fullScroll(View.FOCUS_UP);
				firmPlace.requestFocus();
				return;
			} else if (firmContactPersonName.getText().length() <= 0) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Name Required");
				scroll.fullScroll(View.FOCUS_UP);
				firmContactPersonName.requestFocus();
				return;
			} else if (firmPhone.getText().length() <= 0) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Phone Required");
				scroll.fullScroll(View.FOCUS_UP);
				firmPhone.requestFocus();
				return;
			} else if (!isPhoneValid(firmPhone.getText().toString())) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Invalid Phone No");
				scroll.fullScroll(View.FOCUS_UP);
				firmPhone.requestFocus();
				return;
			} else if (firmEmail.getText().length() <= 0) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Email Required");
				scroll.fullScroll(View.FOCUS_UP);
				firmEmail.requestFocus();
				return;
			} else if (!isEmailValid(firmEmail.getText().toString())) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* Invalid Email format");
				scroll.fullScroll(View.FOCUS_UP);
				firmEmail.requestFocus();
				return;
			} else if (firmId.getText().length() <= 0) {
				LoginDetailsError.setTextColor(Color.RED);
				LoginDetailsError.setText("* Enter Id");
				firmId.requestFocus();
				return;
			} else if (firmPassword.getText().length() <= 0) {
				LoginDetailsError.setTextColor(Color.RED);
				LoginDetailsError.setText("* Enter Password");
				firmPassword.requestFocus();
				return;
			} 
			
			else if (firmConfirmPassword.getText().length() <= 0) {
				LoginDetailsError.setTextColor(Color.RED);
				LoginDetailsError.setText("*Confirm Password");
				firmConfirmPassword.requestFocus();
				return;
			} else if (!checkPassWordAndConfirmPassword(firmPassword.getText()
					.toString(), firmConfirmPassword.getText().toString())) {
				LoginDetailsError.setTextColor(Color.RED);
				LoginDetailsError.setText("*Password mismatch");
				firmConfirmPassword.setText("");
				firmConfirmPassword.requestFocus();
				return;
			} else {
				// Every check passed, so both headings go back to black with their normal titles
				// and an earlier error does not linger.
				personalDetailsError.setTextColor(Color.BLACK);
				LoginDetailsError.setTextColor(Color.BLACK);
				personalDetailsError.setText("Personal Details");
				LoginDetailsError.setText("Login Details");
			}
			// doInBackground ignores the empty-string argument and reads the fields directly.
			new RegisterTask().execute("");
		} else
			Toast.makeText(this.getApplicationContext(),
					"Network Connection Error", Toast.LENGTH_SHORT).show();
	}

	public boolean checkPassWordAndConfirmPassword(String Password,
			String ConfirmPassword) {
		// A null on either side gives false; otherwise this is a case-sensitive exact comparison.
		if (ConfirmPassword == null || Password == null)
			return false;
		if (Password.equals(ConfirmPassword)) {
			return true;
		} else
			return false;

	}

	// escapes XML special characters so user input cannot alter the request document
	private static String escapeXml(String text) {
		// Null is returned unchanged, so string concatenation in Create_Register_xml would insert
		// the text "null".
		if (text == null)
			return null;
		// "&" must be replaced first. Otherwise the "&" inside the entities added by later
		// replacements would be escaped again. For example "a<b" becomes "a&lt;b", not
		// "a&amp;lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	public String Create_Register_xml(String firmName, String firmTin,
			String firmPlace, String firmContactPersonName, String firmPhone,
			String firmEmail, String firmId, String firmPassword) {

		// Each value is escaped before it goes between its tags, e.g. a firm name "A&B" becomes
		// <FNAME>A&amp;B</FNAME>.
		loginXML = "<Register_details>" + "<FNAME>" + escapeXml(firmName) + "</FNAME>"
				+ "<FTIN>" + escapeXml(firmTin) + "</FTIN>" + "<FPLACE>" + escapeXml(firmPlace)
				+ "</FPLACE>" + "<CPERSON>" + escapeXml(firmContactPersonName)
				+ "</CPERSON>" + "<FPHONE>" + escapeXml(firmPhone) + "</FPHONE>"
				+ "<FEMAIL>" + escapeXml(firmEmail) + "</FEMAIL>" + "<FID>" + escapeXml(firmId)
				+ "</FID>" + "<FPASSWORD>" + escapeXml(firmPassword) + "</FPASSWORD>"
				+ "</Register_details>";
		return loginXML;
	}

	public void registerUserOnDatabase(String firmName, String firmTin,
			String firmPlace, String firmContactPersonName, String firmPhone,
			String firmEmail, String firmId, String firmPassword) {
		SoapObject obj = null;
		try {
			SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
			// The whole XML document travels as a single string property named Register.
			Request.addProperty("Register", Create_Register_xml(firmName, firmTin, firmPlace,
					firmContactPersonName, firmPhone, firmEmail, firmId,
					firmPassword));
			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			soapEnvelope.setOutputSoapObject(Request);
			// Makes ksoap2 format the envelope the way .NET web services expect.
			soapEnvelope.dotNet = true;
			HttpTransportSE httpTransport = new HttpTransportSE(URL);
			// Blocking network call, which is why it runs only from RegisterTask's background
			// thread.
			httpTransport.call(SOAP_ACTION, soapEnvelope);

			obj = (SoapObject) soapEnvelope.bodyIn;

			if (obj != null) {
				// The first property of the response body is taken as the reply and kept in val
				// for onPostExecute.
				Object result = obj.getProperty(0);
				val = result.toString();
			} else {
				Log.e("Error !", "Returned value is NULL");
			}
		} catch (final IOException e) {
			e.printStackTrace();
			// Toasts must be shown on the UI thread, so the error message is posted through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
			Log.e("Error Soap Connection", e.getMessage());
		} catch (final Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				}
			});
			Log.e("Error Http Connection", e.getMessage());
		}
	}

	/**
	 * checks the internet availability
	 * 
	 * @return true if connection is available else false
	 */
	public boolean checkNetworkConncetion() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// This is null when no network is active, and then the method returns false.
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnected())
			return true;
		else
			return false;
	}

	private class RegisterTask extends AsyncTask<String, Void, String> {
		@Override
		// sends the registration request off the UI thread
		protected String doInBackground(String... params) {
			try {

				// Connectivity is checked again because it can change between the click and the
				// moment the task runs.
				if (checkNetworkConncetion()) {
					// The firm name is lowercased while the other values are only trimmed; the
					// password is trimmed too, so spaces at its ends are dropped.
					registerUserOnDatabase(
							firmName.getText().toString().trim().toLowerCase(),
							firmTin.getText().toString().trim(), firmPlace
									.getText().toString().trim(),
							firmContactPersonName.getText().toString().trim(),
							firmPhone.getText().toString().trim(), firmEmail
									.getText().toString().trim(), firmId
									.getText().toString().trim(), firmPassword
									.getText().toString().trim());
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

			catch (Exception ex) {
				ex.printStackTrace();
			}
			// The return value goes unused; onPostExecute reads val instead.
			return "Executed";
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		/**
		 * Submit stays disabled until onPostExecute, so a second request cannot start while one is
		 * running. Clearing val stops an earlier reply from being read again.
		 */
		@Override
		protected void onPreExecute() { // this method is executed first before
										// doInBackground
			submit.setEnabled(false);
			val = "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Lowercasing and removing whitespace let " Record Exists " match "recordexists". Any
			// reply other than the three checked values leaves the form as it is.
			String temp = val.toLowerCase().replaceAll("\\s+", "");
			if (temp.equals("recordexists")) {
				LoginDetailsError.setTextColor(Color.RED);
				LoginDetailsError
						.setText("* This Id already exists! Select a new Id");
				firmId.setText("");
				firmId.requestFocus();
			}
			if (temp.equals("tinexists")) {
				personalDetailsError.setTextColor(Color.RED);
				personalDetailsError.setText("* This Tin No is already Registered");
				firmTin.setText("");
				firmTin.requestFocus();
			}
			// On success the form is cleared and the activity finishes with USERCREATED.
			if (temp.equals("successfull")) {
				clearall(clear);
				onUserCreated();
			}
			// Re-enabled on every outcome, including an empty or unknown reply.
			submit.setEnabled(true);
		}
	}

	/**
	 * Lets a view handler leave the screen exactly as the hardware back key does.
	 */
	public void onBack(View v) {
		onBackPressed();
	}

	public static boolean isEmailValid(String email) {
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	public static boolean isTinValid(String Number) {
		// must be exactly 11 characters after trimming
		if (Number.trim().length() != 11) {
			return false;
		}
		return true;
	}

	public static boolean isPhoneValid(String number) {
		boolean isValid = false;
		// Requires exactly ten digits with the first one 7, 8 or 9, and no spaces or prefix.
		String expression = "^[7-9][0-9]{9}$";
		CharSequence inputStr = number;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_CANCELED with an empty intent so the caller knows no user was created.
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	public void onUserCreated() {
		setResult(USERCREATED, new Intent());
		finish();
	}
	
}
