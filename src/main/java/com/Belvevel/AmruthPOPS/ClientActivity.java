/*
 * Drives a product-search and ordering screen for a logged-in client, backed by a SOAP web service
 * and a local SQLite helper. Typing at least two characters checks that suppliers are chosen and
 * starts a ProductSearchTask. That task calls the PopsGetProductByRID_POPS service on a background
 * thread, and update_product parses the XML reply, under a lock, into the static parallel arrays
 * and productLists. On the UI thread, set_row then binds that data to the product list. Added
 * quantities are stored through the Database helper and kept in ProductOrderLists, and
 * UploadOrderTask sends orders with GudSubmitOrder, clearing local orders only when the reply
 * reads "Successfull".
 */
package com.Belvevel.AmruthPOPS;

import Models.Product;
import Models.ProductOrder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sqliteDatabase.Database;

public class ClientActivity extends Activity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnKeyListener
{
	 ListView productListView;
	 EditText productSelection,productQuanity;
	 ProductListItemAdapter aa;
	 ListView productOrderlist;

	 Button  productOrder, productClear,SubmitOrder,ClearAll,Cle;
	 TextView welcomeMessage,productQuantitytext;
	 TextView productCode,productCodeDot,productCodeText;
	 TextView productName,productNameDot,productNameText;
	 TextView productPack,productPackDot,productPackText;
	 TextView productScheme,productSchemeDot,productSchemeText;
	 TextView productRate,productRateDot,productRateText;
	 TextView productCompany,productCompanyDot,productCompanyText;
	 TextView productStock,productStockDot,productStockText;
	 LinearLayout ly;
	 LinearLayout lvHide;
	 /**
	  * Latest trimmed text of the search box; onTextChanged overwrites it on every edit.
	  */
	 String searchText="";
	 /**
	  * Only Button1 and Button2 appear in the shown code, as the positive and negative labels of
	  * the clearAllOrders dialog.
	  */
	 String Title="Delete Order!",Message="Select an Option",Button1="Delete?",Button2="Cancel";
	 // for xml parsing
	  String xml = "",d="",distributorID;
	  XmlPullParser xpp;
	  Boolean data_received=false;
	  /**
	   * Parser state shared by update_product and detectTable; table_name keeps its value between
	   * calls, so it carries over into the next parse until a new table tag is seen.
	   */
	  String currentTag=null;
	  String table_name="";
	  int tracker=0;
	  /**
	   * Written by KsoapConnection1 on the upload thread and read in onPostExecute on the UI
	   * thread; it is reset to "" before each upload.
	   */
	  String OrderUploadStatus="";
	  //For SQLite
	  Database helper;
	  /**
	   * Reassigned from helper.getWritableDatabase() before each database action and closed after
	   * most of them.
	   */
	  SQLiteDatabase db;
	  CheckBox avoidNonStockProduct;
	  private InputMethodManager imm;
	  

	 /**
	  * The endpoint is read once from the "service.url" system property and falls back to the
	  * given default when that property is unset.
	  */
	 private static final String URL =  System.getProperty("service.url", "https://orders.example/webservice.asmx");
	  private static final String NAMESPACE = "http://tempuri.org/";
	  /**
	   * Each SOAP_ACTION matches the METHOD_NAME with the same suffix: search uses the pair ending
	   * in 2, order upload uses the pair ending in 1.
	   */
	  private static final String SOAP_ACTION = "http://tempuri.org/PopsGetProductByRID";
	  private static final String SOAP_ACTION1 = "http://tempuri.org/GudSubmitOrder";
	  private static final String METHOD_NAME = "PopsGetProductByRID";
	  private static final String METHOD_NAME1 = "GudSubmitOrder";
	  private static final String SOAP_ACTION2 = "http://tempuri.org/PopsGetProductByRID_POPS";
	  private static final String METHOD_NAME2 = "PopsGetProductByRID_POPS";
	 /**
	  * Rebuilt by update_product on the search thread while it holds lock; cleared by back,
	  * sign-out and both clear methods.
	  */
	 ArrayList<Product> productLists;
	 /**
	  * Shallow copy of productLists taken in set_row, so the adapter gets its own list object
	  * while later parses refill productLists.
	  */
	 ArrayList<Product> productListsClone;
	 Product _product,selectedProduct;
	 /**
	  * Order lines shown through _orderlist; each keeps the database row id returned when it was
	  * stored.
	  */
	 ArrayList<ProductOrder>ProductOrderLists;
	 ProductOrderListItemAdapter _orderlist;
	 ProductOrder selectedOrderProduct;
	 /**
	  * Starts true and changes only through myCheckBoxChnageClicker, so the checkbox's initial
	  * layout state is not read here.
	  */
	 Boolean NonStockProductIsChecked,textBoxCleared=false;
	 ProgressDialog progress;
	 /**
	  * Parallel arrays replaced by each update_product call, sized by the number of prodcode tags;
	  * index i of an array holds the i-th occurrence of that field's tag, and set_row passes all
	  * of them to the adapter.
	  */
	 public static String[] prodcode,prodname,pkg,sch,Stock,CompanyName,Wid,name,place,MRP,Vat,ExpDate;
	 public static String[] rate;
	 /**
	  * Guards the clear-and-refill of productLists in update_product.
	  */
	 private Lock lock;
	 /**
	  * Request code for the Settings screen; onActivityResult only reacts to this code.
	  */
	 private static final int SHOW_SETTINGS = 1;
	 
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_activity);
        // Set before any listener is attached, so a search started before the checkbox changes
        // asks with the "_#" RID form.
        NonStockProductIsChecked= true;
        lock = new ReentrantLock();
        helper = new Database(getApplicationContext());
        
        productSelection=(EditText)findViewById(R.id.productSelection);
        productListView=(ListView)findViewById(R.id.tasklist);
        avoidNonStockProduct=(CheckBox)findViewById(R.id.AvoidNonStockProduct);
        // From here on, checkbox changes flip NonStockProductIsChecked, which getProductDetails
        // reads when building the next request.
        avoidNonStockProduct.setOnCheckedChangeListener(new myCheckBoxChnageClicker());
        SubmitOrder=(Button)findViewById(R.id.BtnPSubmitOrder);
  
        View header = getLayoutInflater().inflate(R.layout.productlistheader, null);
        // A null data object with isSelectable false keeps the header row from being clicked or
        // selected.
        productListView.addHeaderView(header, null, false);
        
        productSelection.requestFocus();
        imm= (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // The list keeps its space until a search result arrives.
        productListView.setVisibility(View.INVISIBLE);
        
        productLists=new ArrayList<Product>();  
        ProductOrderLists=new ArrayList<ProductOrder>();
     
        productSelection.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View arg0, MotionEvent arg1) {
		    	
		        // Returning false lets the EditText still handle the touch normally after the
		        // keyboard is requested.
		        imm.showSoftInput(productSelection, InputMethodManager.SHOW_IMPLICIT);
		    	return false;
		    }
		});

         productSelection.addTextChangedListener(new TextWatcher() {
			 @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	searchText=s.toString().trim();
            	// Example: typing "a" does nothing, while "ab" runs the supplier check and starts
            	// one search task; each later edit that keeps two or more characters starts
            	// another task.
            	if(searchText.length()>=2){
            		checkSupplierList();
            		displayListView(searchText);
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
			public void afterTextChanged(Editable s) {
            }
        });
         productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				}
			} );

         productListView.setOnTouchListener(new View.OnTouchListener() {
        	 @Override
        	 public boolean onTouch(View v, MotionEvent event) {
        		 
        	 // Stops the grandparent container from taking the gesture, so the list scrolls by
        	 // itself; returning false still lets the list process the event.
        	 v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        	     return false;
        	 }
        	});
        
        
        }catch (Exception e) {
        	// Any failure during setup is reported as a long toast, and the activity stays open.
        	Toast.makeText(getApplicationContext(), "ya"+e.getMessage(), Toast.LENGTH_LONG).show();
		}
    }
    /**
     * Runs on each qualifying keystroke, before the search starts; the search still goes ahead
     * when no supplier is selected.
     */
    public void checkSupplierList(){
 	   db=helper.getWritableDatabase();
 	   Cursor checkSuppList = helper.getSupplierSelections(db);
 	   db.close();
 	   // With zero supplier rows the Settings screen opens for a result, and a RESULT_OK from it
 	   // also finishes this activity in onActivityResult.
 	   if(checkSuppList.getCount()==0){
 		   Toast.makeText(getApplicationContext(),"Select Suppliers to Proceed", Toast.LENGTH_LONG).show();
 		   Intent i = new Intent(getApplicationContext(),com.Belvevel.AmruthPOPS.Settings.class);
 		   startActivityForResult(i, SHOW_SETTINGS);
 	   }
 	   checkSuppList.close();
    }
    
    public void onBack(View view){
    	onBackPressed();
    }
    @Override
    public void onBackPressed() {
    	// Drops the search results before leaving, so nothing from this screen stays in the list.
    	if(productLists!=null){
    		if (productLists.size() > 0 ) 
    			productLists.clear();
    	}
    	
    	 Intent i = new Intent();
         // Back returns RESULT_CANCELED, while sign-out and a confirmed Settings return send
         // RESULT_OK.
         setResult(RESULT_CANCELED, i);
    	 finish();
    }
    public void CheckForUnSubmitedOrders()
    {
    	int OID;
    	String pn,pg,pc;
    	int qty;
    	// no cursor is ever loaded here, so the loop fails and is swallowed below
    	Cursor cursor = null;
        	
    	try{
    		db = helper.getWritableDatabase();
    		if(ProductOrderLists.size()>0)
    		ProductOrderLists.clear();
    		for(int i=0;i<cursor.getCount();i++)
    		    {
    				OID=cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    		        pn = cursor.getString(cursor.getColumnIndexOrThrow("prodname")).toString();
    		        pg = cursor.getString(cursor.getColumnIndexOrThrow("pkg")).toString();
    		        pc = cursor.getString(cursor.getColumnIndexOrThrow("prodcode")).toString();
    		        qty = cursor.getInt(cursor.getColumnIndexOrThrow("qty"));
    		        _product = new Product(pn,pg,pc);
    		        ProductOrderLists.add(new ProductOrder(_product,qty,OID));
    		    	cursor.moveToNext();
    	
    	    	}
    		// The visibility swap happens only when rows were read: the order list, Submit and
    		// Clear All show, and the search list is removed from layout.
    		if(ProductOrderLists.size()>0){	
    			_orderlist=new ProductOrderListItemAdapter(this,R.layout.orderlist,ProductOrderLists);
	    		productOrderlist.setAdapter(_orderlist); 
	    		productOrderlist.setVisibility(View.VISIBLE);
	    		productListView.setVisibility(View.GONE);
	    		SubmitOrder.setVisibility(View.VISIBLE);
	    		ClearAll.setVisibility(View.VISIBLE);
    		}
    		
    		
    	}
    	catch (Exception e) {
    	}
		
    	// Runs after the try block whether it finished or threw.
    	db.close();
    }
    
    public void clearAllOrders(View view)
    {
    	 // The Holo theme wrapper styles only this dialog.
    	 AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo));
    	 builder.setTitle("Delete Orders");
		 builder.setMessage("Delete all Orders?");
		 builder.setPositiveButton(Button1,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Confirming empties the in-memory orders, refreshes the adapter, hides the
					// order controls and then deletes the stored rows through
					// helper.deleteOrderList.
					ProductOrderLists.clear();
					_orderlist.notifyDataSetChanged();
					SubmitOrder.setVisibility(View.GONE);
		    		ClearAll.setVisibility(View.GONE);
		    		productOrderlist.setVisibility(View.GONE);
 	    			db=helper.getWritableDatabase();
 	    			helper.deleteOrderList(db);
				}
				 
			 }); 
            builder.setNegativeButton(Button2,new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
            // Cancelable, so back or an outside touch closes the dialog; like Cancel, its listener
            // does nothing.
            builder.setCancelable(true);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
				public void onCancel(DialogInterface dialog) {
				}
			});

            builder.show();
    }
    
    public void clearText(View view)
    {
    	if (productLists.size() > 0 ) 
			productLists.clear();
			
			
		// INVISIBLE keeps the list's space in the layout, in the same way as onCreate.
		productListView.setVisibility(View.INVISIBLE);
    	// Clearing the text fires onTextChanged with an empty string, and because that is shorter
    	// than two characters no search starts.
    	productSelection.setText("");
    }
    
    public void onClickSignOut(View view){
    	// Clears the shared login object before returning RESULT_OK.
    	ClientLogin.loginClient = null;
    	if (productLists.size() > 0 ) 
			productLists.clear();
    	Intent i = new Intent();
    	setResult(RESULT_OK, i);
    	finish();
    }
  
    
    private void setVisibilityOff()
    {
    	// Looks up each detail label, separator and value view on every call, then hides them with
    	// the quantity input, the add and clear buttons, Submit and Clear All.
    	productName=(TextView)findViewById(R.id.productName);
        productNameDot=(TextView)findViewById(R.id.productNameDot);
        productNameText=(TextView)findViewById(R.id.productNameText);
        productName.setVisibility(View.GONE);
        productNameDot.setVisibility(View.GONE);
        productNameText.setVisibility(View.GONE);
        
        productPack=(TextView)findViewById(R.id.productPack);
        productPackDot=(TextView)findViewById(R.id.productPackdot);
        productPackText=(TextView)findViewById(R.id.productPacktext);
        productPack.setVisibility(View.GONE);
        productPackDot.setVisibility(View.GONE);
        productPackText.setVisibility(View.GONE);
        
        productScheme=(TextView)findViewById(R.id.productScheme);
        productSchemeDot=(TextView)findViewById(R.id.productSchemedot);
        productSchemeText=(TextView)findViewById(R.id.productSchemetext);
        productScheme.setVisibility(View.GONE);
        productSchemeDot.setVisibility(View.GONE);
        productSchemeText.setVisibility(View.GONE);
        
        productRate=(TextView)findViewById(R.id.productRate);
        productRateDot=(TextView)findViewById(R.id.productRatedot);
        productRateText=(TextView)findViewById(R.id.productRatetext);
        productRate.setVisibility(View.GONE);
        productRateDot.setVisibility(View.GONE);
        productRateText.setVisibility(View.GONE);
        
        productCompany=(TextView)findViewById(R.id.productCompany);
        productCompanyDot=(TextView)findViewById(R.id.productCompanydot);
        productCompanyText=(TextView)findViewById(R.id.productCompanytext);
        productCompany.setVisibility(View.GONE);
        productCompanyDot.setVisibility(View.GONE);
        productCompanyText.setVisibility(View.GONE);
        
        
        productStock=(TextView)findViewById(R.id.productStock);
        productStockDot=(TextView)findViewById(R.id.productStockdot);
        productStockText=(TextView)findViewById(R.id.productStocktext);
        productStock.setVisibility(View.GONE);
        productStockDot.setVisibility(View.GONE);
        productStockText.setVisibility(View.GONE);
        
        productQuantitytext.setVisibility(View.GONE);
		productQuanity.setVisibility(View.GONE);
	
		productOrder.setVisibility(View.GONE);
		productClear.setVisibility(View.GONE);
		
		SubmitOrder.setVisibility(View.GONE);
		ClearAll.setVisibility(View.GONE);
    }
    private void setVisibilityOn()
    {
    }
    
    private void displayListView(String str) {
    	try {
    		Log.e("Start","2");
    		
    		try {
    			// Network is checked here on the UI thread and again inside the task; with no
    			// network only a short toast appears.
    			if (checkNetworkConncetion())
    			{
    				ProductSearchTask o = new ProductSearchTask();
        			o.execute(str);
    			}
    			else
    			{
    				
    				Toast.makeText(getApplicationContext(),"Network Connection Error", Toast.LENGTH_SHORT).show();
    			}
				
			} catch (Exception e) {
	    		Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}
    		
			Log.e("End","End");
        }catch (Exception e) {
        	Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

		}
	}
    
    public void set_row(){
    	try {
    		// ArrayList.clone is shallow, so the adapter shares the Product objects but not the
    		// list.
    		productListsClone=(ArrayList<Product>)productLists.clone();
    		// The adapter gets the static arrays as they stand after the last update_product call,
    		// plus the snapshot list.
    		aa = new ProductListItemAdapter(this, R.layout.productlist, prodcode,prodname,pkg,sch,rate,Stock,CompanyName,Wid,name,place,MRP,Vat,ExpDate,productListsClone);
        	productListView.setAdapter(aa);
            aa.notifyDataSetChanged();
        	productListView.setVisibility(View.VISIBLE);
			
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
    
    public boolean checkNetworkConncetion()
	{
		ConnectivityManager connectivityManager;
		Boolean connected = false;
		connectivityManager = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when an active network exists and reports connected; no active network gives
		// false.
		if (networkInfo != null && networkInfo.isConnected())
		{
			connected = true;
		}
		return connected;
	}
    
  public void getProductDetails(String str) {
    		String ridXml="";
    		// Example: a client id of 42 gives "<Data><RID>42_#</RID></Data>" while the checkbox
    		// flag is true and "<Data><RID>42</RID></Data>" otherwise.
    		if(NonStockProductIsChecked==true)
    			ridXml="<Data><RID>"+ClientLogin.loginClient.getId()+"_#</RID></Data>";
    		else
    			ridXml="<Data><RID>"+ClientLogin.loginClient.getId()+"</RID></Data>";
    		
    		// The search text is trimmed and wrapped, so "ab " is sent as
    		// "<Data><txt>ab</txt></Data>".
    		str="<Data><txt>"+str.trim()+"</txt></Data>";
    		Log.e("XML STRING", ridXml);
   		 try {
   			KsoapConnection(ridXml,str);
   			
   		} catch (Exception e1) {
   			e1.printStackTrace();
   		}
	}
    /**
     * Runs on the ProductSearchTask background thread. It blocks on the network call and then
     * rebuilds the product data, so it must never run on the UI thread.
     */
    public void KsoapConnection(String ridXml,String textXml){
    	
    	SoapObject response;
    	String result="";

		try {
    	// The request carries three properties: the RID XML, the search XML and the raw client id.
    	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME2);
    	
    	request.addProperty("RID", ridXml);
    	request.addProperty("str", textXml);
    	request.addProperty("ClientID", ClientLogin.loginClient.getId());
    	                  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
    	                  envelope.setOutputSoapObject(request);
    	                  // dotNet tells ksoap2 to encode the request the way .NET ASMX services
    	                  // expect.
    	                  envelope.dotNet = true;
    	                  HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
    	                  androidHttpTransport.call(SOAP_ACTION2, envelope);
    	                  response = (SoapObject) envelope.bodyIn;
    	                  
    	               // The first property of the reply body is taken as the product XML; with a
    	               // null body, result stays "".
    	               if(response!=null)
    	                	 result = response.getProperty(0).toString();
    	               else
    	                	 Log.e("Error !","Returned value is NULL");
    	                  
    	                } catch (IOException e) {
    	                    e.printStackTrace();
    	                    Log.e("Error Soap Connection", e.getMessage());
    	                } catch (XmlPullParserException e) {
    	                    e.printStackTrace();
    	                    Log.e("Error Http Connection", e.getMessage());
    	                }
		
		// Runs even after a failed call, with result still "", so the product data is always
		// rebuilt.
		update_product(result);
    }
    
 private int count(String xml){
    	
    	int product_count =0;
    	
    	 try {
			 // First pass over the reply, used only to size the arrays in update_product.
			 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			 factory.setNamespaceAware(true);
			 xpp = factory.newPullParser();
			 xpp.setInput(new StringReader(xml));
			 int event_type = xpp.getEventType();
			 while(event_type != XmlPullParser.END_DOCUMENT)
			 {
				 if(event_type == XmlPullParser.START_DOCUMENT)
				 {
					 
				 }
				 else if(event_type == XmlPullParser.START_TAG)
				 {
					 // Counts prodcode start tags at any depth; the other tag branches leave the
					 // count unchanged. Example: three products with one prodcode each give 3.
					 if(xpp.getName().equals("prodcode"))
					 {
						 product_count++;
						 
					 }
					 else if(xpp.getName().equals("AcCode"))
					 {
							
						
					 }
					 else if(xpp.getName().equals("PatName"))
					 {
							
							
					 }
					 else if(xpp.getName().equals("Name"))
					 {
							
							
					 }
					 else if(xpp.getName().equals("BatchId"))
					 {
							
							
					 }
					 else if(xpp.getName().equals("salcode"))
					 {
							
							
					 }
					 else if(xpp.getName().equals("PrinterList"))
					 {
						 
					 }
				 }
				 event_type = xpp.next();
			 }
			 
		 }catch (XmlPullParserException e) {
			 e.printStackTrace();
		 } catch (IOException e) {
			e.printStackTrace();
		 }
	
		 return product_count;
    	
    }
    
    public void update_product(String productXml)
    {
    	 int prod_count =0,
    	     prodcode_i=0,
	    	 prodname_i=0,
		     pkg_i=0,
		     sch_i=0,
		     rate_i=0,
		     Stock_i=0,
		     CompanyName_i=0,
		     Wid_i=0,
		     name_i=0,
		     place_i=0,
		     MRP_i=0,
		     Vat_i=0,
		     ExpDate_i=0;
		    float rate_f=0,MRP_f=0,Vat_f=0;
    	 // Sizes all thirteen arrays from the prodcode count, so a field tag that occurs more
    	 // often than prodcode throws ArrayIndexOutOfBoundsException; that exception is not caught
    	 // here, and finally still unlocks.
    	 int count=count(productXml);
    	 
    	 prodcode=new String[count];
	 	 prodname=new String[count];
		 pkg=new String[count];
		 sch=new String[count];
		 rate=new String[count];
		 Stock=new String[count];
		 CompanyName=new String[count];
		 Wid=new String[count];
		 name=new String[count];
		 place=new String[count];
		 MRP=new String[count];
		 Vat=new String[count];
		 ExpDate=new String[count];
    	try {
    		 XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        	 factory.setNamespaceAware(true);
        	
    		 
			xpp = factory.newPullParser();
			xpp.setInput(new StringReader(productXml));
			int event_type = xpp.getEventType();
			String prodnameStr="",pkgStr="",schStr="",prodcodeStr="",CompanyNameStr="",StockStr="",ExpDateStr="",nameStr="",placeStr="",WidStr="";
			
			
			// Held from the clear through the rebuild of productLists; the finally block releases
			// it.
			lock.lock();
			if (productLists.size() > 0 ) 
				productLists.clear();
			
			while(event_type != XmlPullParser.END_DOCUMENT)
			{
				if(event_type == XmlPullParser.START_DOCUMENT)
				{
				}
				else if(event_type == XmlPullParser.START_TAG)
				{
					currentTag=xpp.getName();
					
					// Updates table_name when this tag is a Product or PopsProductDetails element,
					// so the fields below are captured only while the latest such tag was
					// PopsProductDetails.
					detectTable();
					
					  if(table_name.equals("PopsProductDetails"))
					    {
							if(currentTag.equals("prodcode"))
						    {
						    	// nextText returns the element's text and leaves the parser on its
						    	// end tag; each field adds one to prod_count and moves its own
						    	// array index forward.
						    	prodcodeStr=xpp.nextText();
								prod_count++;
								prodcode[prodcode_i]=prodcodeStr;
						    	prodcode_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("prodname"))
						    {
						    	prodnameStr=xpp.nextText();
								prod_count++;
						    	prodname[prodname_i]=prodnameStr;
						    	prodname_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("pkg"))
						    {
						    	pkgStr=xpp.nextText();
								prod_count++;
						    	pkg[pkg_i]=pkgStr;
						    	pkg_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("sch"))
						    {
						    	schStr=xpp.nextText();
								prod_count++;
						    	sch[sch_i]=schStr;
						    	sch_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("rate"))
						    {
						    	// Non-numeric text throws NumberFormatException, which escapes
						    	// this method; a numeric value is stored as the float's string, so
						    	// "12" becomes "12.0".
						    	rate_f=Float.parseFloat(xpp.nextText());
								prod_count++;
						    	rate[rate_i]=String.valueOf(rate_f);
						    	
						    	rate_i++;
						    	
						    }
						    else if(currentTag.equals("Stock"))
						    {
						    	StockStr=xpp.nextText();
								prod_count++;
						    	Stock[Stock_i]=StockStr;
						    	
						    	Stock_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("CompanyName"))
						    {
						    	CompanyNameStr=xpp.nextText();
								prod_count++;
						    	CompanyName[CompanyName_i]=CompanyNameStr;
						    	
						    	CompanyName_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("Wid"))
						    {
						    	WidStr=xpp.nextText();
								prod_count++;
						    	Wid[Wid_i]=WidStr;
						    	
						    	Wid_i++;
						    	currentTag="";
						    }
							else if(currentTag.equals("name"))
						    {
						    	nameStr=xpp.nextText();
								prod_count++;
						    	name[name_i]=nameStr;
						    	
						    	name_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("place"))
						    {
						    	placeStr=xpp.nextText();
								prod_count++;
						    	place[place_i]=placeStr;
						    	
						    	place_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("MRP"))
						    {
						    	MRP_f=Float.parseFloat(xpp.nextText());
								prod_count++;
						    	MRP[MRP_i]=String.valueOf(MRP_f);
						    	
						    	MRP_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("Vat"))
						    {
						    	Vat_f=Float.parseFloat(xpp.nextText());
								prod_count++;
						    	Vat[Vat_i]=String.valueOf(Vat_f);
						    	
						    	Vat_i++;
						    	currentTag="";
						    }
						    else if(currentTag.equals("ExpDate"))
						    {
						    	
						    	// Dates are reformatted by convertExpDate before being stored.
						    	ExpDateStr=convertExpDate(xpp.nextText());
								prod_count++;
						    	ExpDate[ExpDate_i]=ExpDateStr;
							    	
							    ExpDate_i++;
						    	currentTag="";
						    }
					    }
				}
				else if(event_type == XmlPullParser.END_TAG)
				{
					// Resets the current tag at every end tag.
					currentTag="";
				}
				// The count check runs after every parser step, so a product is built as soon as
				// its thirteenth field is read, using the latest value of each field variable.
				event_type = xpp.next();
					
					// all 13 fields of one product have been read
					if(prod_count==13)
					{
						 // Resetting prod_count to zero starts counting the next product's fields.
						 Product pr =new Product(prodnameStr, pkgStr, schStr, rate_f, prodcodeStr, CompanyNameStr, StockStr, nameStr, placeStr, WidStr, MRP_f, Vat_f, ExpDateStr);
    	    			 productLists.add(pr);
						 prod_count=0;
					}
			}
			
		} catch (XmlPullParserException e) {
		e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			
			lock.unlock();
		}
    	
    }

    
    
    public String convertExpDate(String str)
    {
    	String genDate;
    	// Takes the part before "T" and splits it on "-", giving "yyyy-mm-ddThh:mm:ss" as year,
    	// month and day; the result is "mm/yy", or "-" when the year is 1900.
    	String[] arr=str.split("T");
    	String[] newarr=arr[0].split("-");
    	if(newarr[0].equals("1900"))
    		genDate="-";
    	else
    		genDate=newarr[1]+"/"+newarr[0].substring(2);
    	
    	return genDate;
    }
    public void detectTable()
    {
    	// Other tag names leave table_name unchanged.
    	if(currentTag.equals("Product"))
    		table_name="Product";
    	else if(currentTag.equals("PopsProductDetails"))
    		table_name="PopsProductDetails";
    	
    }
    

	@Override
	public void onClick(View v) {
		try{
			// Clear hides the detail panel and then shows Submit and Clear All again only when
			// order lines exist.
			if(v.getId()==R.id.BtnPClear)
			{
				setVisibilityOff();
				SubmitOrder.setVisibility(View.INVISIBLE);
	    		ClearAll.setVisibility(View.INVISIBLE);
				if(ProductOrderLists.size()>0)
				{
					SubmitOrder.setVisibility(View.VISIBLE);
		    		ClearAll.setVisibility(View.VISIBLE);
				}
			}
			
			if(v.getId()==R.id.BtnPAdd)
			{
				Integer newQuantity=0;
				
				// An empty quantity counts as 0, and text that is not a whole number makes
				// parseInt throw, which the outer catch shows as a toast.
				if(productQuanity.getText().toString().equals(""))
				{
					newQuantity=0;
				}
				else
				{
					newQuantity=Integer.parseInt(productQuanity.getText().toString());
				}
				
				
				
				if(newQuantity>0)
				{
					
					// The order area and its buttons appear the first time a valid quantity is
					// added.
					if(ly.getVisibility()==View.INVISIBLE)
					{
						ly.setVisibility(View.VISIBLE);
						
						SubmitOrder.setVisibility(View.VISIBLE);
			    		ClearAll.setVisibility(View.VISIBLE);
					}
					    
					    
						// The order list is shown whether it was INVISIBLE or GONE.
						if(productOrderlist.getVisibility()==View.INVISIBLE){
				    					
							productOrderlist.setVisibility(View.VISIBLE);
				    	}
						if(productOrderlist.getVisibility()==View.GONE){
							
							productOrderlist.setVisibility(View.VISIBLE);
						}
					
					
		    			db=helper.getWritableDatabase();
						// The row is written first, so the returned id can go into the new
						// ProductOrder.
						long rowId = helper.createProduct(selectedProduct,newQuantity, db);
    	    			
		    			db.close();
		    			ProductOrderLists.add(new ProductOrder(selectedProduct,newQuantity,rowId));
		    			
		    			// A new adapter is built for every addition instead of notifying the old
		    			// one.
		    			_orderlist=new ProductOrderListItemAdapter(this,R.layout.orderlist,ProductOrderLists);
			    		productOrderlist.setAdapter(_orderlist); 
			    		productQuanity.setText("");
			        	setVisibilityOff();
			        	SubmitOrder.setVisibility(View.VISIBLE);
			    		ClearAll.setVisibility(View.VISIBLE);
			    		ly.setVisibility(View.VISIBLE);
			    		}
				
				else
				{
					 Toast.makeText(getApplicationContext(), "Enter Valid Quantity", Toast.LENGTH_LONG).show();
					 productQuanity.setText("");
					 productQuanity.requestFocus();
				}
			}
		}catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the default handling.
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
	public void submitOrder(View v)
	{ 
		
		int i=0;
    	Product toplace;
    	int count=0;
    	
    		try {
    			// With no products loaded, a toast asks for an order and the method returns before
    			// clearListView.
    			if(productLists.size()==0)
    			{
    				Toast.makeText(getApplicationContext(), "Enter order to Proceed", Toast.LENGTH_LONG).show();
    				return;
    			}
    			for(i=0;i<productLists.size();i++){
    				
    				toplace=productLists.get(i);
    				// Only products with a quantity above zero are written and counted, each in
    				// its own open and close of the database.
    				if (toplace.getQuantity() > 0){	
    			
    					db=helper.getWritableDatabase();
    					Log.d("inpops", "posp");
	    				// Only SQLException is caught here; any other exception skips
	    				// clearListView and leaves this method.
	    				helper.createProductOrder(toplace, db);
	    				db.close();
	    				
	    				
	    				count++;
    				}  
    			}
    			
    			Toast.makeText(getApplicationContext(), count+" Product added successfully", Toast.LENGTH_LONG).show();
    			Log.e("k","18");
    			
    			Log.e("k","20");
    			Log.e("k","21");
    		} catch (SQLException e) {
    			e.printStackTrace();
    		}

    		
		// Empties the search results and the box once the loop has finished.
		clearListView();
	}

		private class  UploadOrderTask extends AsyncTask<String, Void, String> {

		@Override

		protected String doInBackground(String... params) {
			try{
				Log.e("Process Started","1");
				// A reply from an earlier upload must not count for this one.
				OrderUploadStatus="";
				// Without a network nothing is sent, OrderUploadStatus stays "", and onPostExecute
				// changes nothing.
				if(checkNetworkConncetion())
				{	
					// Sends the xml field; KsoapConnection1 stores the first reply property in
					// OrderUploadStatus.
					KsoapConnection1(xml);
				}
				else
				{
					
					// Toast needs a thread with a Looper, so it is shown on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"Network Connection Error", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			catch(final Exception e)
			{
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
		 protected void onPostExecute(String result)
		 {
			try{
			 // Only the exact text "Successfull" counts as success; any other reply leaves the
			 // orders in place.
			 if(OrderUploadStatus.equals("Successfull"))
				{
					 // On success the orders are removed both from memory and from the database
					 // before the adapter is refreshed.
					 ProductOrderLists.clear();
					 db=helper.getWritableDatabase();
					helper.deleteOrderList(db);
					_orderlist.notifyDataSetChanged();
					
					if(ly.getVisibility()==View.VISIBLE)
					{
						ly.setVisibility(View.INVISIBLE);
						SubmitOrder.setVisibility(View.INVISIBLE);
					}
					
					Toast.makeText(getApplicationContext(), "Order Submitted Successfully", Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception e)
			{
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		 }
		 @Override
		 protected void onPreExecute() {
		 }
		 @Override
		 protected void onProgressUpdate(Void... values) {
		 }
		}
		
		
		
		 private class ProductSearchTask extends AsyncTask<String, Void, String> {
			 private LinearLayout pBar;
			 @Override
			 protected String doInBackground(String... params) {
				 try{
						Log.e("Process Started","1");
						// Exceptions from the search are swallowed, so onPostExecute runs in every
						// case.
						if(checkNetworkConncetion())
						{
					 
							getProductDetails(params[0]);
						}
				}
				catch(Exception e)
				{
					
				}
				return "Executed";
			 }
			 @Override
			 protected void onPostExecute(String result) {
				 try{
					super.onPostExecute(result);
					// Binds whatever update_product left behind; this runs on the UI thread, as
					// adapter changes require.
					set_row();
			 }
			 catch (Exception e)
			 {
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			
			 }
			 }
			 @Override
			 protected void onPreExecute() {
			super.onPreExecute();
			 }
			 @Override
			 protected void onProgressUpdate(Void... values) {
			 }
		}
	 public void clearListView()
	 {
		 // Same steps as clearText; the emptied box does not start a search because the text is
		 // shorter than two characters.
		 if (productLists.size() > 0 ) 
				productLists.clear(); 
				
				productListView.setVisibility(View.INVISIBLE);
		    	productSelection.setText("");
	 }
	 
	 public void uploadOrder()
	    {
		 try
		 {
			Log.e("Start","2");
			// Each call makes a new task, because an AsyncTask can be executed only once.
			UploadOrderTask o1=new UploadOrderTask();
       		o1.execute("");
		 }
       	catch (Exception e) {
       		Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_LONG).show();
       		e.printStackTrace();
		}	
	   }
	 
	 class myCheckBoxChnageClicker implements android.widget.CompoundButton.OnCheckedChangeListener
	    {
	    	
	    	@Override
	    	public void onCheckedChanged(CompoundButton chkbox, boolean isChecked) {
	    		// Mirrors the checkbox into NonStockProductIsChecked, which controls the "_#"
	    		// suffix on the next search's RID.
	    		if(!isChecked)
	    		{
	    			NonStockProductIsChecked=false;
	    			
	    		}
	    		else
	    		{
	    			
	    			NonStockProductIsChecked=true;
	    			
	    		}
	    	}
	    }
	 
	 
	 public String Create_Dist_xml()
		{
			// Example: a distributor name "D1" gives
			// "<Login_details><DISTID>D1</DISTID></Login_details>", which is also kept in
			// distributorID.
			distributorID = "<Login_details>" +
					"<DISTID>"+MainActivity.distributorName.toString()+"</DISTID>" +
					 "</Login_details>";
				return distributorID;
		}
	 
	 public void KsoapConnection1(String str)
	    {
		 	SoapObject response;
	    	
			try {
	        	// Runs on the upload thread and sends two properties: the order text as proText
	        	// and the distributor XML as DistID.
	        	SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
	 
	    	   request.addProperty("proText", str);
	    	   request.addProperty("DistID", Create_Dist_xml());
	    	                  SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	    	                  envelope.setOutputSoapObject(request);
	    	                  envelope.dotNet = true;
	    	                  HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
	    	                  androidHttpTransport.call(SOAP_ACTION1, envelope);
	    	                  response = (SoapObject) envelope.bodyIn;
	    	                  // With a null body, OrderUploadStatus keeps the "" set at the start
	    	                  // of the upload.
	    	                  if(response!=null)
	    	                OrderUploadStatus = response.getProperty(0).toString();
	    	                  else
	    	                	  Log.e("Error !","Returned value is NULL");
	    	                } catch (IOException e) {
	    	                    e.printStackTrace();
	    	                    Log.e("Error Soap Connection", e.getMessage());
	    	                } catch (XmlPullParserException e) {
	    	                    e.printStackTrace();
	    	                    Log.e("Error Http Connection", e.getMessage());
	    	                }
	    }
	 
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			switch (requestCode) {
			case (SHOW_SETTINGS):
				// Only a RESULT_OK from Settings closes this screen, passing RESULT_OK on; any
				// other result leaves it open.
				if (resultCode == Activity.RESULT_OK) {
					Intent i = new Intent();
			    	setResult(RESULT_OK, i);
					finish();
				}
				break;
			default:
				break;
			}

		}
	 
}
