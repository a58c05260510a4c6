/*
 * Main menu reached after login. onCreate wires eight buttons to one click handler and shows the
 * logged-in client's name and place. It sets a license label from the static
 * ClientLogin.loginClient, then sends the user to Settings when no suppliers are selected. Each
 * menu button starts a child screen for a result under its own request code, and onActivityResult
 * uses that code and the result to decide whether this menu finishes too. Back and the confirmed
 * Close both clear the shared login before finishing, returning RESULT_CANCELED and
 * ClientLogin.CLOSEDPRESSED respectively, so the caller can tell them apart.
 */
package com.Belvevel.AmruthPOPS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import sqliteDatabase.Database;

public class MainActivity extends Activity implements View.OnClickListener {

	Button ProductSearchButton,VieworderButton;
	public static String distributorName;
    Button order,PendingBillsButton,Sett,Close,SendOrderButton;
	TextView Rdetails;
	TextView Trail;
	Database helper;
    Intent Client,PendingBillsIntent,VieworderIntent,SendOrderIntent,SettingsIntent,SearchProductIntent;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; each
     * must stay distinct or two child screens would share one result branch.
     */
    private static final int SHOW_TASK_ORDER = 1;
    private static final int SHOW_TASK_SALESMANLOGIN = 2;
    private static final int SHOW_SETTINGS = 3;
    private static final int SHOW_PENDING_BILLS = 4;
    private static final int SHOW_VIEW_ORDER = 5;
    private static final int SHOW_SEND_ORDER = 6;
    private static final int SHOW_SUBMITTED_ORDER = 7;
    private static final int SHOW_SHORT_ITEM = 8;
    private static final int SHOW_TASK_SEARCHPRODUCT = 9;
    
    /**
     * Texts for the Close confirmation dialog built in onClick.
     */
    String Title = "Close!";
    String Message = "Select an Option";
    String Button1 = "Yes?";
    String Button2 = "No";
    
    Intent Salesman;
    SQLiteDatabase db;
    Button salesmanLogin;
    Intent submittedOrd;
    Intent showshortItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Rdetails=(TextView)findViewById(R.id.LoginDetails);
		Trail=(TextView)findViewById(R.id.Trial);

		helper=new Database(getApplicationContext());
		order=(Button)findViewById(R.id.order);
		PendingBillsButton=(Button)findViewById(R.id.showPendingBills);
		VieworderButton= (Button)findViewById(R.id.ViewOrder);
		Sett=(Button)findViewById(R.id.Settings);
		ProductSearchButton=(Button)findViewById(R.id.SearchProduct);
		Close=(Button)findViewById(R.id.Close);
		SendOrderButton=(Button)findViewById(R.id.SendOrder);
		salesmanLogin=(Button)findViewById(R.id.salesmanLogin);
		
		
		order.setOnClickListener(this);
		PendingBillsButton.setOnClickListener(this);
		Close.setOnClickListener(this);
		ProductSearchButton.setOnClickListener(this);
		Sett.setOnClickListener(this);
		VieworderButton.setOnClickListener(this);
		SendOrderButton.setOnClickListener(this);
		salesmanLogin.setOnClickListener(this);
		
		
		
 		// The login is shared static state owned by ClientLogin; when it is null, both labels keep
 		// their layout text and only the supplier check below runs.
 		if(ClientLogin.loginClient!=null){
			Rdetails.setText(ClientLogin.loginClient.getUsername()+", "+ClientLogin.loginClient.getPlace());
		
		
		// License label by client type and flag. Type "R" shows "Licensed Version" for flag "0" or
		// "1". Type "O" shows the trial text for "1" and "Licensed Version" for "2". Any other
		// pair, for example "O" with "0", leaves the label unchanged.
		if(ClientLogin.loginClient.getType().equals("R")) {
			if (ClientLogin.loginClient.getPopsAppFlg().equals("0")){
				Trail.setText("Licensed Version");
			}
			if(ClientLogin.loginClient.getPopsAppFlg().equals("1")){
				Trail.setText("Licensed Version");
			}
			
		}
	 if(ClientLogin.loginClient.getType().equals("O")) {
			if (ClientLogin.loginClient.getPopsAppFlg().equals("1")){
				Trail.setText("Trial Version Activated");
			}
			if(ClientLogin.loginClient.getPopsAppFlg().equals("2")){
				Trail.setText("Licensed Version");
			}
		}
		}
	 
	 // Sits outside the login check, so the supplier check runs even with no logged-in client.
	 checkSupplierList();
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage(),Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
    protected void onPause() {
        super.onPause();
    }
	
	 @Override
	    protected void onStop() {
	        super.onStop();
	    }
	 
	 /**
	  * Opens a writable database, deletes the supplier rows through the helper and closes it; any
	  * exception is only printed and logged, so callers get no failure signal.
	  */
	 public void deleteSupplierList(){
		 
		 try {
			 
				db = helper.getWritableDatabase();
				helper.deleteSupplier(db);
				db.close();			
		 
		 }
			catch (Exception e) {

				e.printStackTrace();
				Log.e("Error Soap Connection", e.getMessage());
			} 
			
	 }

	 /**
	  * With no selected suppliers, the user is told and sent to Settings under SHOW_SETTINGS; if
	  * Settings later returns RESULT_OK, this menu finishes as well. A null cursor skips both the
	  * prompt and the close.
	  */
	 public void checkSupplierList(){
			
			db=helper.getWritableDatabase();
			Cursor supplierCursor=helper.getSupplierSelections(db);
			db.close();	 
			if(supplierCursor!=null){
				if (supplierCursor.getCount()==0){
						Toast.makeText(getApplicationContext(),"Select Suppliers to Proceed", Toast.LENGTH_LONG).show();
						Intent supplierIntent = new Intent(getApplicationContext(),Settings.class);
						startActivityForResult(supplierIntent, SHOW_SETTINGS);
					}
				supplierCursor.close();
			}
		}
	
	/**
	 * SubmittedOrder is started under its own code, so its RESULT_OK or CLOSEDPRESSED also
	 * finishes this menu.
	 */
	public void onSubmitOrderCheck(View v) {
		submittedOrd = new Intent(getApplicationContext(),SubmittedOrder.class);
		startActivityForResult(submittedOrd, SHOW_SUBMITTED_ORDER);		
	}
	
	/**
	 * Only a RESULT_OK from ShortItemList finishes this menu; CLOSEDPRESSED is not checked for
	 * this code.
	 */
	public void onshowshortitem(View w){
		showshortItem = new Intent(getApplicationContext(),ShortItemList.class);
		startActivityForResult(showshortItem, SHOW_SHORT_ITEM);		
	
	}
	
	/**
	 * Lets an on-screen button behave exactly like the hardware back key.
	 */
	public void onBack(View v){
		onBackPressed();
	}

	
	/**
	 * Clears the shared static login before leaving and returns RESULT_CANCELED, which is distinct
	 * from the CLOSEDPRESSED used by the confirmed Close.
	 */
	@Override
	public void onBackPressed(){
		ClientLogin.loginClient = null;
		Intent I = new Intent();
		setResult(RESULT_CANCELED, I);
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item falls through to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The checks are independent ifs rather than else-ifs; because view ids differ, at most one
	 * branch runs per click. Any exception from starting a screen is shown as a toast instead of
	 * crashing the menu.
	 */
	@Override
	public void onClick(View v) {
		try {
		
			if(v.getId()==R.id.order){
				 Client = new Intent(getApplicationContext(),ClientActivity.class);
				 startActivityForResult(Client, SHOW_TASK_ORDER);
				
			}
			if(v.getId()==R.id.ViewOrder){
				 VieworderIntent = new Intent(getApplicationContext(),Vieworder.class);
				 startActivityForResult(VieworderIntent,SHOW_VIEW_ORDER);				
			}
			if(v.getId()==R.id.SendOrder){
				 SendOrderIntent = new Intent(getApplicationContext(),SendOrder.class);
				 startActivityForResult(SendOrderIntent,SHOW_SEND_ORDER);				
			}
			if(v.getId()==R.id.Settings){
				 SettingsIntent = new Intent(getApplicationContext(),Settings.class);
				 startActivityForResult(SettingsIntent,SHOW_SETTINGS);				
			}
			
			if(v.getId()==R.id.showPendingBills){
				 PendingBillsIntent = new Intent(getApplicationContext(),PendingBills.class);
				 startActivityForResult(PendingBillsIntent,SHOW_PENDING_BILLS);				
			}
			if(v.getId()==R.id.salesmanLogin){
				 Salesman = new Intent(getApplicationContext(),SalesmanLogin.class);
				 startActivityForResult(Salesman,SHOW_TASK_SALESMANLOGIN);
			}
			if(v.getId()==R.id.SearchProduct){
				 SearchProductIntent = new Intent(getApplicationContext(),SearchProducts.class);
				 startActivityForResult(SearchProductIntent,SHOW_TASK_SEARCHPRODUCT);				
			}
			
			
		// Close asks first; only "Yes?" clears the login and returns CLOSEDPRESSED, which callers
		// treat as "close the whole chain".
		if(v.getId()==R.id.Close){
	        	// The Holo wrapper themes only this dialog and leaves the activity's own theme
	        	// unchanged.
	        	AlertDialog.Builder alertDialog = new AlertDialog.Builder(
	        			new ContextThemeWrapper(this, android.R.style.Theme_Holo));
	        	alertDialog
	        			.setTitle(Title);
	        	alertDialog
	        			.setMessage(Message);
	        	alertDialog.setPositiveButton(Button1,new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int id) 
	        		
	        		{
	        			ClientLogin.loginClient = null;
	        			Intent I = new Intent();
	        			// This screen handles the same code from SHOW_TASK_ORDER, SHOW_SEND_ORDER
	        			// and SHOW_SUBMITTED_ORDER, so the close passes upward screen by screen.
	        			setResult(ClientLogin.CLOSEDPRESSED, I);
	        			finish();
	        			
	        			}
	        		});
	        	// "No" and cancelling by touching outside both just dismiss the dialog; the login
	        	// and this screen stay as they are.
	        	alertDialog.setNegativeButton(Button2,new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int id)
                {
                }
                });
	        	alertDialog.setCancelable(true);
	        	alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        public void onCancel(DialogInterface dialog) {
	        	}
	        	});
	        	alertDialog.show();
		}
		}
		catch(Exception e)
		{
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * A child returning RESULT_OK closes this screen as well; CLOSEDPRESSED does the same only for
	 * the cases that check it. Any other code leaves the menu open.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) 
        {
        
		case SHOW_TASK_ORDER:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}
        	if(resultCode == ClientLogin.CLOSEDPRESSED){
        		
        		finish();
            }
            break;
        }	
			
        // This case compares against SalesmanLogin.CLOSEDPRESSED rather than ClientLogin's, and
        // RESULT_OK from the login screen does not close the menu.
        case SHOW_TASK_SALESMANLOGIN:
        {
            if(resultCode == SalesmanLogin.CLOSEDPRESSED){
        		
        		finish();
            }
            break;
        }
        // Covers both the Settings button and the forced visit from checkSupplierList; backing out
        // of Settings keeps the menu.
        case SHOW_SETTINGS:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}
        	
        	
            break;
        }
        
        case SHOW_PENDING_BILLS:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}	
            break;
        }
        
        case SHOW_TASK_SEARCHPRODUCT:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}	
            break;
        }
        case SHOW_VIEW_ORDER:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}	
            break;
        }
        
        // Send-order accepts both ways of closing, so a Close confirmed there also closes this
        // menu.
        case SHOW_SEND_ORDER:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}
        	
        	if(resultCode == ClientLogin.CLOSEDPRESSED){
        		
        		finish();
            }
            break;
        }
        case SHOW_SUBMITTED_ORDER:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}	
        	
        	if(resultCode == ClientLogin.CLOSEDPRESSED){
        		
        		finish();
            }
            break;
        }
        // Short-item list honours only RESULT_OK.
        case SHOW_SHORT_ITEM:
        {
        	if (resultCode == RESULT_OK){
				finish();
        	}	
            break;
        }
        
    }
		}
	}
