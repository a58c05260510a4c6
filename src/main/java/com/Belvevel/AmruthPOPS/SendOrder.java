/*
 * Screen for reviewing locally stored orders and sending them to a SOAP web service, one upload
 * per wholesaler. On creation it starts LoadWholesalersTask, which reads the wholesalers that have
 * orders on a background thread and shows them in taskListView. displayordersList builds one
 * cursor from the parallel static lists whoArray and whoArrayID, binds it to ViewOrder and
 * recomputes the total. submitOrder turns each wholesaler's temporary order rows into an XML
 * payload and starts one UploadOrderTask per wholesaler. Each task makes its SOAP call under a
 * shared lock and counts successes; the task whose finish sees every wholesaler counted deletes
 * the local records and refreshes both lists.
 */
package com.Belvevel.AmruthPOPS;

import Models.Product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import sqliteDatabase.Database;

/**
 * Much of the state is static, including the database helper, the list views, the wholesaler lists
 * and the upload counters, so static helpers and other classes can reach it; each instance method
 * reads and overwrites the same fields.
 */
public class SendOrder extends Activity { 
	
	/**
	 * Adapter for the wholesaler list, built anew each time LoadWholesalersTask finishes.
	 */
	SendOrderListItemAdapter aa;   
    /**
     * One Product per wholesaler row. fetchorderData replaces it on the background thread before
     * onPostExecute reads it.
     */
    ArrayList<Product> productList;    
    Product Pro; 
    
    /**
     * Submit button. It is hidden until the wholesaler list has rows and disabled while an upload
     * task runs. onPostExecute or a failed submitOrder enables it again.
     */
    Button save;  
    
    /** Variables for SOAP Connection **/ 
    private static final String SOAP_ACTION = "http://tempuri.org/PopsInsertOrder";    
    /**
     * The request object is built from METHOD_NAME and NAMESPACE, while SOAP_ACTION, the namespace
     * followed by the method name, goes with the HTTP call.
     */
    private static final String METHOD_NAME = "PopsInsertOrder";    
    private static final String NAMESPACE = "http://tempuri.org/";   
    /**
     * The endpoint comes from the "service.url" system property when it is set, and otherwise from
     * the default given here.
     */
    private static final String URL = System.getProperty("service.url", "https://orders.example/webservice.asmx"); 
    
    /** array lists for storing wholesalerID and wholesalername **/ 
    static  ArrayList<String> whoArrayID;    
    /**
     * Wholesaler names. Each entry must line up by index with the ID at the same position in
     * whoArrayID, because every loop reads both lists with the same index.
     */
    static ArrayList<String> whoArray;    
    
    /** Global variables **/ 
    private Lock lock;    
    /**
     * Shared database helper. onCreate sets it twice, and clearAllOrders replaces it after a
     * successful delete.
     */
    static Database helper;    
    /**
     * Shared database handle that most methods overwrite with getWritableDatabase. fetchorderData
     * uses a local handle instead.
     */
    static SQLiteDatabase db;    
    /**
     * Last payload built by submitOrder.
     */
    String xml = "";    
    private boolean deleted = false;    
    /**
     * Holds the last value Create_Dist_xml produced.
     */
    String distributorID = "";    
    static int wholesalerIndex;    
    /**
     * Reset to 0 at the start of submitOrder and after a full success. UploadOrderTask compares it
     * with whoArrayID.size() to decide when to clear local data.
     */
    static int SuccessfullCount;    // Counts the orders uploaded successfully
	ProgressDialog progress;   
	
	static  ListView taskListView;    
	static  ListView ViewOrder;    
	
	TextView total;   
	
	/**
	 * Cursor column positions that the view binder renders itself: column 8 and column 9 together
	 * make the wholesaler cell, and column 4 is shown as a float.
	 */
	protected static final int COLUMN_TYPE_WHOLESALER = 8;    
	protected static final int COLUMN_TYPE = 4;    	
	
	/**
	 * Static so that static displayordersList can replace it. Back, sign-out and delete set it to
	 * null.
	 */
	public static SimpleCursorAdapter dataAdapter;    
	
	static  TextView orderTotal;   
	
	/**
	 * Rounded sum of rate times quantity over the order list, set by onCalculateTotal.
	 */
	static  double orderTot;    
	
	static  Button BtnPClearAll;   
	
	/**
	 * Title1 is the title of the clear-all dialog, and Title the title of the single-delete
	 * dialog.
	 */
	String Title="Delete Orders!";
	
	 String Title1="Delete Orders!";
	 
	String Message = "Select an Option";   
	String Button1 = "Delete?";   
	String Button2="Cancel";    
	
	/**
	 * Text of the first property of the last SOAP response. Only the exact value "Successfull"
	 * counts as a success.
	 */
	String OrderUploadStatus="";
	
	/**
	 * Finds the views, gives both lists non-selectable header rows, hides the submit and clear-all
	 * buttons, and then starts loading wholesalers.
	 */
	@Override   
	protected void onCreate(Bundle savedInstanceState) {    
		try{     
			super.onCreate(savedInstanceState);  
			setContentView(R.layout.sendorder);    
			taskListView  = (ListView)findViewById(R.id.tasklist);  
			save = (Button) findViewById(R.id.BtnPSubmitOrder);    
			ViewOrder=(ListView) findViewById(R.id.viewOrder);   
			orderTotal=(TextView) findViewById(R.id.OrderTotal); 
			total=(TextView) findViewById(R.id.Total);  
			BtnPClearAll =(Button) findViewById(R.id.BtnPClearAll); 
			// Shown again once displayordersList has bound the order list.
			BtnPClearAll.setVisibility(View.INVISIBLE);    
			       
			helper = new Database(getApplicationContext());        
			View wholesalerHeader = getLayoutInflater().inflate(R.layout.sendorderlistheader, null, false); 
			// Passing false for isSelectable makes the header row unclickable.
			taskListView.addHeaderView(wholesalerHeader,null,false);    
			lock = new ReentrantLock();    
			
			View orderHeader = getLayoutInflater().inflate(R.layout.orderviewheader, null, false);   
			whoArray=new ArrayList<String>();    	
			whoArrayID =new ArrayList<String>();    
			ViewOrder.addHeaderView(orderHeader,null,false); 
			helper = new Database(getApplicationContext());       
			       
			productList = new ArrayList<Product>();         
			// Stays hidden until LoadWholesalersTask finds at least one wholesaler.
			save.setVisibility(View.INVISIBLE);    
			       
			displayListView();     
			       
			ViewOrder.setOnTouchListener(new ListView.OnTouchListener() {   
				@Override   
				public boolean onTouch(View v, MotionEvent event) {    
					// Setting on Touch Listener for handling the touch inside ScrollView       
					// Disallow the touch request for parent scroll on touch of child view       
					v.getParent().getParent().requestDisallowInterceptTouchEvent(true); 
					// Returning false lets the list go on handling the event itself, so it still
					// scrolls and responds to clicks.
					return false;                 
				}      
			});   
			
			taskListView.setOnTouchListener(new ListView.OnTouchListener() {   
				@Override   
				public boolean onTouch(View v, MotionEvent event) {    
					// Setting on Touch Listener for handling the touch inside ScrollView       
					// Disallow the touch request for parent scroll on touch of child view     
					v.getParent().getParent().requestDisallowInterceptTouchEvent(true);   
					return false;                 
				}      
			});   
			       
			// A long press on an order row offers to delete that single row from the local
			// database.
			ViewOrder.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){                  
				@Override    
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,        
						final int position, long arg3) {              
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(SendOrder.this, android.R.style.Theme_Holo));                       
					// Setting Dialog Title
								
						alertDialog.setTitle(Title);        
						// Setting Dialog Message      
					
					        
					alertDialog.setMessage(Message);           
					// Setting Positive "Delete" Button            
					alertDialog.setPositiveButton(Button1, new DialogInterface.OnClickListener() {                          
						public void onClick(DialogInterface dialog, int which) {             
							// Deleting the selected order from local database                                                  
							// getItemAtPosition accounts for the header, so position maps to the
							// right cursor row.
							Cursor Order = (Cursor)ViewOrder.getItemAtPosition(position);                        
							// The _id column is read as text and parsed, so a value that is not an
							// integer throws NumberFormatException here.
							String id = Order.getString(Order.getColumnIndexOrThrow("_id")).toString(); 
							deleteOrder(Integer.parseInt(id));
							// displayordersList also sets the adapter to null itself; either way
							// it builds a new adapter for the refreshed cursor.
							dataAdapter = null;
							displayordersList(SendOrder.this, ""); 
												 
						}                  
					});                       
					// Setting Negative "NO" Button                   
					alertDialog.setNegativeButton(Button2, new DialogInterface.OnClickListener() {                          
						public void onClick(DialogInterface dialog, int which) {                                                  
							// Ignoring That Order.. and Click Cancel Button                                           
						}                  
					});                     
					// Showing Alert Message           
					alertDialog.setCancelable(true);           
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {             
						@Override  
						public void onCancel(DialogInterface dialog) {                            
						
						}      
					});                   
					alertDialog.show();              
					// Returning false reports the long press as not consumed.
					return false;      
				}                  
			});     
		}    
		catch(Exception e){     
			// Any exception during setup is shown as a long toast instead of closing the screen.
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();    
		}     	
	}    
	
	/**
	 * Static entry point for other classes. The wholesalers argument is only logged, since
	 * displayordersList does not use it.
	 */
	public static void displayOrdersListView(Context context, String wholesalers) {    
		Log.d("secondlog", context+ wholesalers);  
		displayordersList(context, wholesalers);
	}    
	
	/**
	 * Adds rate times quantity for each order row. Quantity is stored as text and parsed with
	 * Integer.parseInt. For example, 2.5 × 3 plus 1.25 × 4 gives 12.5.
	 */
	public static void onCalculateTotal(){    
		orderTot = 0;   
		float rateTotal = 0.0f;    
		db = helper.getWritableDatabase();      
		Cursor orderList = helper.getOrderList(db);    
		
		// With no rows orderTot becomes 0, but the label keeps its previous text.
		if(orderList.getCount()>0){ 
			for(int i = 0; i < orderList.getCount(); i++){        
				float rate = orderList.getFloat(orderList.getColumnIndexOrThrow("rate"));
				int quantity = Integer.parseInt(orderList.getString(orderList.getColumnIndexOrThrow("quantity")));
				rateTotal += rate*quantity; 
				orderList.moveToNext();          
			}            
			orderTot +=rateTotal;        
			// Rounds to two decimals: 12.345 × 100 = 1234.5, which rounds to 1235 and gives 12.35.
			// Because rateTotal is a float, the sum may carry float rounding error before this
			// step.
			orderTot=(double) Math.round(orderTot*100)/100;      
			orderTotal.setText(String.valueOf(orderTot));    
		}   
		// Closes the cursor after summing; this method never hands it to an adapter.
		orderList.close();
	}          
	/**
	 * Builds the order cursor from the wholesaler lists, binds it to ViewOrder with a new adapter,
	 * shows the clear-all button and recomputes the total. Any exception is shown as a toast.
	 */
	@SuppressLint("NewApi")
	public static void displayordersList(Context context , String wholesalers){    
		try{      
			dataAdapter=null;    
			Cursor orderCursor = null; 
			db = helper.getWritableDatabase();  
			helper.deleteWholesalerTempRecord(db);  
			// Each call receives the previous result as an argument, so orderCursor ends as
			// whatever the last call returns. With empty lists it stays null.
			for(int i=0;i<whoArray.size();i++){      
				Log.d("firstlog2",whoArray.get(i)+"-"+whoArrayID.get(i));                                           
				orderCursor = helper.getOrderListOnName(db,whoArray.get(i),whoArrayID.get(i),orderCursor,helper);      
			                                        		
			}      
	
			if(dataAdapter==null){         
				// Each name in columns is bound to the view ID at the same position in the to
				// array, so the two arrays must keep the same order and length.
				String[] columns = new String[] {
						"name", 
						"pack",           
						"quantity",  
						"wholesaler",            
						"wholesalerlocation", 
						"wid",         
						"rate",       
						"company",         
						"stock",        
						"_id",        
						"code",               
				};       
				       
				int[] to = new int[] {                
						R.id.Name,               
						R.id.Pack,             
						R.id.Quantity,     
						R.id.WholesalerName,     
						R.id.WLocation,             
						R.id.WholesalerID,       
						R.id.Rate,             
						R.id.Company, 
						R.id.Stock,            
						R.id.ID,           
						R.id.Code,          
				};         
				
				// Flags 0 registers no content observer, so the list changes only when this method
				// runs again.
				dataAdapter = new SimpleCursorAdapter(context, R.layout.orderview, orderCursor, columns, to, 0);      
				dataAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
					
					public boolean setViewValue(View view, Cursor cursor, int columnIndex) {            
						// The rate column is read as a float and shown with Float.toString.
						if (columnIndex == COLUMN_TYPE) {     
							Float rate=cursor.getFloat(COLUMN_TYPE);          
							((TextView) view).setText(Float.toString(rate));                   
							return true;       
						}                                                   
						else if(columnIndex==COLUMN_TYPE_WHOLESALER){             
							String name=cursor.getString(COLUMN_TYPE_WHOLESALER);  
							String location=cursor.getString(9);     
							// Shows the name and location as one HTML cell: the name in a font
							// tag, then a comma, a line break and the location.
							String html = "<font size='7'>"+name+"</font>"+","+"<br>"+location;              
							((TextView) view).setText(Html.fromHtml(html));               
							return true;           
						}                       
						// Returning false lets the adapter bind every other column in its default
						// way.
						return false;            
					}      
				});     
				ViewOrder.setAdapter(dataAdapter);    
				// Undoes the hiding done by clearAllOrders.
				if(ViewOrder.getVisibility()==View.INVISIBLE){ViewOrder.setVisibility(View.VISIBLE);}       
			}      
			else{       
				dataAdapter.swapCursor(orderCursor);    	
			}       
			BtnPClearAll.setVisibility(View.VISIBLE);    	
			onCalculateTotal();      
		}catch(Exception e){    	
			Toast.makeText(context,e.getMessage(), Toast.LENGTH_LONG).show();        
		}   
	}
	
	/** Method to delete existing order from local database **/ 
	public void deleteOrder(int _id){  
		// Deletes one temporary order row by its _id and shows a toast if the helper reports
		// success. The local deleted shadows the field of the same name.
		db = helper.getWritableDatabase();  
		Boolean deleted = helper.DeleteTempRecord(_id,db);          
		if(deleted){
				Toast.makeText(getApplicationContext(), "Order Deleted Successfully", Toast.LENGTH_LONG).show();   
					}
			// Closes the shared handle. Later callers get a handle again through
			// getWritableDatabase.
			db.close();
	}    
    	
	/**
	 * Starts LoadWholesalersTask only when a network is connected. Otherwise it shows a toast and
	 * leaves the list as it is.
	 */
	public void displayListView(){ 
		try{ 
			if(checkNetworkConncetion()){   
				new LoadWholesalersTask().execute(""); 
			}      
			else{
				Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();    
			}  
		}
		catch(Exception e){  
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();    
		}
	} 
	

	/**
	 * Called from LoadWholesalersTask.doInBackground.
	 */
	public void fetchorderData(){        
		// fetchorderData runs on the background thread, so it opens its own connection: closing
		// it leaves the screen's shared database open for the order list.
		SQLiteDatabase db = new Database(getApplicationContext()).getWritableDatabase();
		try{           
			String wholesaler;    
			String address;       
			String wid;  
			Cursor wholesalerCursor=helper.GetOrderWholesalers(db);         	
			// A fresh list is filled from GetOrderWholesalers with one Product per row; onPostExecute hands it to
			// a new adapter, so the list shown now is not changed off the UI thread.
			productList = new ArrayList<Product>();
			// Each pass reads the current row's wholesaler, location and wid columns, then moves
			// on one row. The loop runs getCount times.
			for (int i=0; i<wholesalerCursor.getCount(); i++) {          
				wholesaler= wholesalerCursor.getString(wholesalerCursor.getColumnIndexOrThrow("wholesaler"));                   
				address=wholesalerCursor.getString(wholesalerCursor.getColumnIndexOrThrow("wholesalerlocation"));     
				wid=wholesalerCursor.getString(wholesalerCursor.getColumnIndexOrThrow("wid")); 
				               
				// Only the wholesaler fields are filled; the fourth Product argument is an empty
				// string.
				Pro = new Product(wholesaler,address,wid,"");          
				productList.add(Pro);                  	
				wholesalerCursor.moveToNext();       
			}       
		}
		catch(Exception e){  
		
			
		}
		// If reading throws, productList keeps the rows read so far and the handle is still closed
		// here.
		db.close();     
	}        

	/**Method for removing all the order from local database **/  
	
	public void clearAllOrders(View v){    
		// Clears every wholesaler's orders after confirmation. With an empty whoArrayID it only
		// shows a toast and returns.
		if(whoArrayID.size() == 0){        
			Toast.makeText(getApplicationContext(), "Enter order to delete", Toast.LENGTH_LONG).show();              	
			return; 
		}  
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(SendOrder.this, android.R.style.Theme_Holo));                   
		// Setting Dialog Title  
		
			alertDialog.setTitle(Title1);           
			// Setting Dialog Message      
		
		alertDialog.setMessage(Message);            	
		// Setting Positive "Delete" Button       
		
		           
		alertDialog.setPositiveButton(Button1, new DialogInterface.OnClickListener() {                   
			public void onClick(DialogInterface dialog, int which) {    
				// For each wholesaler, deletes both its order records and its temporary order
				// records. Only when both deletes succeed does it refresh the list and hide the
				// total, the order list and the buttons.
				for(int j = 0; j < whoArrayID.size(); j++){    
					db = helper.getWritableDatabase();     
					Boolean ordersDeleted = helper.DeleteAllorderRecord(db,whoArray.get(j),whoArrayID.get(j));    
					Boolean tempOrdersDeleted = helper.DeleteAllTemporderRecord(db,whoArray.get(j),whoArrayID.get(j));         
					if(ordersDeleted && tempOrdersDeleted){ 
						Toast.makeText(getApplicationContext(), "Orders Deleted Successfully", Toast.LENGTH_LONG).show();                 
						save.setVisibility(View.INVISIBLE);     
						displayordersList(SendOrder.this, "");                                                 
						BtnPClearAll.setVisibility(View.INVISIBLE);   
						// Replaces the shared helper after the delete.
						helper  = new Database(getApplicationContext());       
						orderTotal.setVisibility(View.INVISIBLE);
						ViewOrder.setVisibility(View.INVISIBLE);    	
					}   	
				}      	
					// Runs once after the loop, whatever the delete results were. It reloads the
					// wholesalers and empties both parallel lists.
					displayListView();             
					whoArray.clear();       
					whoArrayID.clear();      	
			}         	
		});            
		// Setting Negative "NO" Button              
	
		
		alertDialog.setNegativeButton(Button2, new DialogInterface.OnClickListener() {                   
			public void onClick(DialogInterface dialog, int which) {                            
				// Escape the process     
			}                   
		}); 
		
		// Showing Alert Message             
		alertDialog.setCancelable(true);         
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {              
			@Override            
			public void onCancel(DialogInterface dialog) {                
				
			}     
		});               
		alertDialog.show();    	
	}     
	
	/**
	 * Signs out: clears the static login client and the adapter, then finishes with RESULT_OK.
	 * Back finishes with RESULT_CANCELED instead.
	 */
	public void onClickSignOut(View v)  {      	
		dataAdapter =null;  
		ClientLogin.loginClient = null;     
		Intent returnIntent = new Intent();       
		setResult(RESULT_OK,returnIntent);       
		finish();   
	}    
	
	/**
	 * Click handler for the on-screen back button; it takes the same path as the system back key.
	 */
	public void onBack(View v){      
		onBackPressed();       
	}      
	
	@Override 
	public void onBackPressed() {        
		// Cleared so that the next visit builds a new adapter.
		dataAdapter = null;   
		Intent returnIntent = new Intent();           
		setResult(RESULT_CANCELED,returnIntent);        
		finish();     
	}      
	
	/** Method to check network connection error **/   
	
	public boolean checkNetworkConncetion() {      
		// Returns true only when an active network exists and reports itself connected. A null
		// NetworkInfo gives false.
		Boolean isInternetPresent = false;        
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);   
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {   	
			isInternetPresent = true;      
		} else {    	
			isInternetPresent = false;  
		}       
		return isInternetPresent;  
	}       
	
	/**
	 * content is a flat array with eight values per order row, in tag order, so row r, tag t sits
	 * at r × 8 + t. For example, 3 rows give 24 entries, and the quantity of row 1 is at index 12.
	 */
	public void submitOrder(View v){ 
		XmlAdapter transfer= new XmlAdapter();     
		SuccessfullCount = 0;
		wholesalerIndex = 0;
		String [] tags = {"ClientID",
				"SupClientID",
				"Code",
				"Product",
				"Qty",
				"Free",
				"orderdate",
				"Processed"   
	};           
	
	String [] content;            
	
	try{              
		// A list with no adapter or only its header row means there is nothing to upload, so no
		// array is built and no task is started.
		if(ViewOrder.getAdapter() == null || ViewOrder.getAdapter().getCount() <= ViewOrder.getHeaderViewsCount()){
			Toast.makeText(getApplicationContext(), "No Orders to Upload", Toast.LENGTH_LONG).show();
			return;
		}
		// wholesalerIndex is a static index shared across calls that walks the parallel lists
		// whoArray and whoArrayID, which must always stay the same length. It is set back to 0 at
		// the start of each submit and once every wholesaler has been handled.
		while(wholesalerIndex<whoArrayID.size()){           
			db = helper.getWritableDatabase();        
		// Reads the temporary order rows for the wholesaler at the current index, using its name
		// and ID.
		Cursor Order = helper.getOrderTempListOnName(db,whoArray.get(wholesalerIndex),whoArrayID.get(wholesalerIndex)); 
				
		content = new String [Order.getCount()*tags.length];   
		int l = 0;  
		       	
			for(int i = 0; i < Order.getCount(); i++){ 
				
					String wid= Order.getString(Order.getColumnIndexOrThrow("wid")).toString(); 
					String productName= Order.getString(Order.getColumnIndexOrThrow("name")).toString();       
					String prod_ID= Order.getString(Order.getColumnIndexOrThrow("code")).toString(); 
					String prod_qty=Order.getString(Order.getColumnIndexOrThrow("quantity")).toString(); 
				 
					Log.e("k", "6");  
				Log.e("k", "7");  
						
				try{    	  
					// The first value of each row is the signed-in client's ID from
					// ClientLogin.loginClient.
					content[l] = ClientLogin.loginClient.getId(); l++;
						content[l] = wid;          
						l++;       	 
					Log.e("k", "14");        	 
					content[l] = prod_ID; 
					l++;   	
					Log.e("k", "15");        	
					content[l] = productName;
					l++;   
					Log.e("k", "16");     	  
					content[l] = prod_qty;   	 
					l++;           	 
					Log.e("k", "17");                 		
					// The Free value is always "0", and Processed below is always empty.
					content[l] = "0";       		 
					l++;            	 
					Log.e("k", "18");           		 
					// Today's date, in the form the service uses for its dates.
					content[l] = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(new Date());
					l++;            	 
					Log.e("k", "20");          		                          	 
					Log.e("k", "21");        	 
					content[l] = "";     		                        	 
					l++;   	       	  
				}      		
				catch (IllegalArgumentException e1) {    	  
					e1.printStackTrace();       	 
				}      		
				Order.moveToNext(); 
				}       
				
				Log.e("k", "18");    		
			// The static row count is set before writeXml is called, right after this wholesaler's
			// rows were read.
			XmlAdapter.table_count = Order.getCount();        
			xml = transfer.writeXml("NewDataSet", "OrderDetails", tags, content);    	
				Log.e("k", "19");    	     	
				Log.e("k", "20");  	
					try{    		
						// The index wholesalerIndex is passed as a string. KsoapConnection1 parses it
						// back and uses it to look up the distributor ID in whoArrayID, so
						// wholesalerIndex must still point at this wholesaler when the upload runs.
						uploadOrder(xml,String.valueOf(wholesalerIndex));       	  
						// Advances only when uploadOrder returns without throwing. Since
						// uploadOrder catches its own exceptions, this runs once per wholesaler.
						wholesalerIndex++;  	 
					}        	
					catch(Exception e){   	  
						e.printStackTrace();      		 
					}                	     	
				Log.e("k", "21");    	 
		}           
		
		// Reset after the loop. Each task already holds its own index string.
		wholesalerIndex=0;        
	}       catch(SQLException e){        	
		// On failure the submit button is enabled again so the user can retry.
		e.printStackTrace();                    
		save.setEnabled(true);       
	}
		   
	catch (Exception e) {  
		e.printStackTrace();  
		save.setEnabled(true);     
	}           
 }   
	
	/** Method to start the upload of an order to the server **/ 
	
	public void uploadOrder(String proText,String DistID)   {  	
			// Starts one UploadOrderTask with the payload first and the index string second, the
			// order in which doInBackground reads its parameters.
			try{    
				Log.e("Start", "2");  		 
				new UploadOrderTask().execute(proText,DistID);      		
			}                     	
			catch (Exception e) {   	  
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();     	  
				e.printStackTrace();    	 
			}     
	} 
	
	
	/** Method to make connection to the server using SOAP **/  
	
	public void KsoapConnection1(String proText,String DistID){     
		
	
		// Runs on the background thread of UploadOrderTask while it holds the lock, so
		// SuccessfullCount is not changed by two calls at once.
		try { 
	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); 
	request.addProperty("proText", proText);  
	// DistID arrives as the index wholesalerIndex in string form. It is turned into the distributor
	// XML for that wholesaler.
	request.addProperty("DistID", Create_Dist_xml(Integer.parseInt(DistID))); 
	// Sends a SOAP 1.1 envelope. dotNet = true makes ksoap2 encode the request in the style ASMX
	// services expect.
	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
	envelope.setOutputSoapObject(request); 
	envelope.dotNet = true;  
	HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);    
	androidHttpTransport.call(SOAP_ACTION, envelope);   
		  
	// bodyIn is cast to SoapObject; a SOAP fault of another type would make this cast throw, and
	// the exception would reach doInBackground.
	SoapObject response = (SoapObject)envelope.bodyIn;     
	if (response != null) { 
	  OrderUploadStatus=response.getProperty(0).toString();   
	  if(OrderUploadStatus.equals("Successfull"))
			{
			
			       // Counts this wholesaler as sent. onPostExecute compares the total with the
			       // number of wholesalers.
			       SuccessfullCount = SuccessfullCount+1;  
					
	    }
    }
	else { 
        	Log.e("Error !", "Returned value is NULL"); 
	}   
	       
	}
	catch (IOException e)   {   
   		
		// Network and parse errors are only logged, so the count stays lower and no local data is
		// cleared.
		e.printStackTrace();   	
		Log.e("Error Soap Connection",e.getMessage());  
	}   
	catch (XmlPullParserException e)     
	{     
		e.printStackTrace();      	
			Log.e("Error Http Connection",e.getMessage());      
	}      
	
		
	}
	
	/** Method to create dist xml while sending order **/  
	public String Create_Dist_xml(int i){      
		// Wraps the ID at index i in distributor XML. For example, ID "D12" becomes
		// <Login_details><DISTID>D12</DISTID></Login_details>. An index outside whoArrayID throws
		// IndexOutOfBoundsException.
		distributorID = "<Login_details><DISTID>"+whoArrayID.get(i)+"</DISTID></Login_details>"; 
		return distributorID;     
	}     
	
	///****** Async call to upload an order **********////
	private class UploadOrderTask extends AsyncTask<String, Void,  String> {  
		
		
		/**
		 * Skips the SOAP call when there is no network. The locked flag makes sure unlock runs
		 * only when lock was taken. It always returns "Executed".
		 */
		@Override  
	    protected String doInBackground(String... params) {   
			boolean locked = false;
			try{   
				Log.e("Process Started", "1"); 
				if(checkNetworkConncetion())
				{ 
					lock.lock();    
					locked = true;
					KsoapConnection1(params[0],params[1]);   
				 }  
			}catch(Exception e){        
			}      
			finally   {     
			   // unlocking resources     
				if(locked){
					lock.unlock();      
				}
			
			}  
			     
			return "Executed";     
		}       

		@Override  
	    protected void onPostExecute(String result) {       
			// Each upload task runs this when it finishes. Only a finish that sees
			// SuccessfullCount equal to the number of wholesalers goes on to clear the local data.
			try{        
				// Enabling SendOrder button       
				save.setEnabled(true); 
				// Delete Order complete db             	
				if(SuccessfullCount==whoArrayID.size()) 
				{    
					try{     
						
						Toast.makeText(getApplicationContext(), "Order Sent Successfully", Toast.LENGTH_LONG).show(); 
						       
						wholesalerIndex=0;         	 
						db = helper.getWritableDatabase();       	 
						// Deletes all temporary order records in one call before the
						// per-wholesaler order deletes.
						Boolean tempOrdersDeleted = helper.DeleteAllTemporderRecord(db);
									
						Boolean ordersDeleted = false;  			
						for(int i=0;i<whoArray.size();i++){ 
			     			 db = helper.getWritableDatabase();         	 
				             // ordersDeleted is overwritten on each pass, so only the last
				             // wholesaler's delete result reaches the check below.
				             ordersDeleted = helper.DeleteOrderRecordsBasedonName(db,whoArray.get(i),whoArrayID.get(i));     	  
					 }        	 
			       
					        	 
					// The UI is refreshed and the lists emptied only when both deletes report
					// success.
					if(ordersDeleted && tempOrdersDeleted)   {       	  
						displayListView();       		 
						displayordersList(SendOrder.this, "");        		 
						whoArray.clear();       		 
						whoArrayID.clear();        	 
					}         	 
					// Reset here, so a later submit starts its count from zero.
					SuccessfullCount = 0;	   
					}          
					catch(Exception e){    
					}     
					finally{    		 
						// Closing DB connection    
						db.close();     	 
					}         
				}             
			}                  
			catch(Exception e){      
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show(); 
			}            
		}         
		
		   @Override
		    protected void onPreExecute() {
			  
			 // Disabled on the UI thread before the upload starts, which keeps the same payload
			 // from being sent again while it is in flight.
			 save.setEnabled(false);
			 
		    }   
		    @Override 
		    protected void onProgressUpdate(Void... values) {
			    }                    
		  }                          
		///// Async call for loading the wholesaler list.............
		private class LoadWholesalersTask extends AsyncTask<String, Void,  String> {
			   
		    /**
		     * Checks the network again because it may have dropped since displayListView. Errors
		     * from fetchorderData are swallowed, and the task still returns "Executed".
		     */
		    @Override  
		    protected String doInBackground(String... params) {     
		    	
		    	try  {
				 if(checkNetworkConncetion()){      
					 fetchorderData(); 
				 
				}      
		    	}catch(Exception e){        	  
		    		
		    	} 
			    return "Executed";     
		     }    
		   
		    @Override  
		    protected void onPostExecute(String result) {
		   
		    	// Both branches attach a new adapter for productList, so an empty result clears
		    	// the shown list. Only the visibility of the submit button differs.
		    	if(productList.size() > 0){
					save.setVisibility(View.VISIBLE); 
					aa= new SendOrderListItemAdapter(SendOrder.this, R.layout.sendorderlistcontent,productList);
					taskListView.setAdapter(aa);
				}
				else{
					save.setVisibility(View.INVISIBLE);
					aa= new SendOrderListItemAdapter(SendOrder.this, R.layout.sendorderlistcontent,productList);
					taskListView.setAdapter(aa);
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
