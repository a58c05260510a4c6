/*
 * Lets a salesman look up products from a SOAP web service, pick one and enter a quantity. Each
 * order line is kept in memory and in a local SQLite table, and all lines are sent as one XML
 * order. Each change to the search text starts ProductSearchTask, which runs getProductDetails,
 * KsoapConnection and update_product off the UI thread to refill productLists. Its onPostExecute
 * then shows the results. Picking a result shows its details, and the add button saves a row
 * through Database and appends a ProductOrder. submitOrder builds the order XML, and
 * UploadOrderTask sends it, clearing list and table on a Successfull reply.
 */
package com.Belvevel.AmruthPOPS;

import Models.Product;
import Models.ProductOrder;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sqliteDatabase.Database;

@SuppressWarnings("deprecation")
public class SalesmanActivity extends Activity implements OnClickListener,
		OnFocusChangeListener, OnItemSelectedListener, OnKeyListener {

	ListView productListView;
	EditText productSelection;
	ProductListItemAdapter aa;
	/**
	 * Search results. update_product fills this on a worker thread; the UI only sees a copy made
	 * in ProductSearchTask.onPostExecute.
	 */
	ArrayList<Product> productLists;
	/**
	 * Order lines shown in productOrderlist. Each entry keeps the row id returned by the Database
	 * helper, so deleting an entry can also remove its table row.
	 */
	ArrayList<ProductOrder> ProductOrderLists;
	ProductOrderListItemAdapter _orderlist;
	Product _product;
	ProductOrder selectedOrderProduct;
	TextView welcomeMessage;
	TextView customer;
	LinearLayout ly;
	LinearLayout lvHide;
	String searchText="";
	Button Cle,ClearAll;
	EditText productQuanity;
	TextView productQuantitytext;
	Button productOrder,productClear;
	Button SubmitOrder;
	ListView productOrderlist;
	XmlPullParser xpp;
	/**
	 * Order XML built by submitOrder and read by UploadOrderTask on its worker thread.
	 */
	String xml="";
	String d="";
	SQLiteDatabase db;
	ProgressDialog progress;
	String distributorID;
	Boolean data_received=false;
	/**
	 * Service endpoint, taken from the service.url system property when it is set, otherwise the
	 * default given here.
	 */
	private static final String URL = System.getProperty("service.url", "https://pops.example/webservice.asmx");
	private static final String SOAP_ACTION = "http://tempuri.org/GudProduct";
	private static final String METHOD_NAME = "GudProduct";
	private static final String SOAP_ACTION1 = "http://tempuri.org/GudSubmitRepOrder";
	private static final String METHOD_NAME1 = "GudSubmitRepOrder";
	private static final String NAMESPACE = "http://tempuri.org/";
	Product selectedProduct;
	/**
	 * Parser state shared by update_product and detectTable. table_name is a field, so the table
	 * seen last in one reply is still set when the next reply is parsed.
	 */
	String currentTag=null;
	String table_name="";
	private InputMethodManager imm;
	int tracker=0;
	/**
	 * Status text of the last upload. uploadOrder empties it before each upload so an earlier
	 * success is not read again.
	 */
	String OrderUploadStatus="";
	TextView productCodeText,productCode,productCodeDot;
	TextView productNameText,productName,productNameDot;
	TextView productPackText,productPack,productPackDot;
	TextView productSchemeText,productScheme,productSchemeDot;
	TextView productRateText,productRate,productRateDot;
	TextView productCompanyText,productCompany,productCompanyDot;
	TextView productStockText,productStock,productStockDot;
	/**
	 * Database helper created in onCreate; each use opens a writable handle into db.
	 */
	Database helper;
	String Title="Delete Order!";
	String Message="Select an Option";
	String Button1="Delete?";
	String Button2="Cancel";

	/**
	 * Binds views, fills the welcome and customer labels, loads saved orders and wires the
	 * listeners. All of this is in one try, so an exception shows its message as a Toast and
	 * leaves the screen set up only up to the failing step.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.salesman_activity);
			helper=new Database(getApplicationContext());
			productSelection = (EditText) findViewById(R.id.productSelection);
			productListView = (ListView) findViewById(R.id.tasklist);
			welcomeMessage = (TextView) findViewById(R.id.WelcomeMessage);
			customer = (TextView) findViewById(R.id.CustomerText);
			productOrderlist = (ListView) findViewById(R.id.productOrderlist);
			ly = (LinearLayout) findViewById(R.id.Layout1);
			lvHide = (LinearLayout) findViewById(R.id.lvHide);
			Cle = (Button) findViewById(R.id.BtnClear);
			productQuantitytext = (TextView) findViewById(R.id.productQuantity);
			productQuanity = (EditText) findViewById(R.id.productQuantitytext);
			productOrder = (Button) findViewById(R.id.BtnPAdd);
			productClear = (Button) findViewById(R.id.BtnPClear);
			SubmitOrder = (Button) findViewById(R.id.BtnPSubmitOrder);
			ClearAll = (Button) findViewById(R.id.BtnPClearAll);
			productOrder.setOnClickListener(this);
			productClear.setOnClickListener(this);
			// Both lists get a non-selectable header row. Positions reported by the lists count
			// that header, and so does getItemAtPosition, so the listeners below read items by the
			// given position directly.
			View headerHView = getLayoutInflater().inflate(
					R.layout.productlistheader, null, false);
			productListView.addHeaderView(headerHView, null, false);
			View headerView = getLayoutInflater().inflate(
					R.layout.productorderlistheader, null, false);
			productOrderlist.addHeaderView(headerView, null, false);
			productSelection.requestFocus();
			imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The search list stays hidden until the first search returns.
			productListView.setVisibility(View.INVISIBLE);
			// Lower-cases the name and upper-cases its first letter, so "ALPHA BETA" becomes
			// "Alpha beta". An empty name makes substring throw, which lands in the catch at the
			// end.
			String repName = SalesmanLogin.loginSalesman.getRepname()
					.toLowerCase().substring(0, 1).toUpperCase()
					+ SalesmanLogin.loginSalesman.getRepname().toLowerCase()
							.substring(1);
			welcomeMessage.setText("Welcome: " + repName);
			String customerName = SalesmanCustomerActivity.customer.getName()
					.toLowerCase().substring(0, 1).toUpperCase()
					+ SalesmanCustomerActivity.customer.getName().toLowerCase()
							.substring(1);
			// The location is shown in lower case after a comma.
			customer.setText(customerName + ","
					+ SalesmanCustomerActivity.customer.getLoaction().toLowerCase());
			// setVisibilityOff is where the detail TextView fields are looked up, so it must run
			// before setVisibilityOn or the item click listener uses them.
			setVisibilityOff();
			productLists = new ArrayList<Product>();
			ProductOrderLists=new ArrayList<ProductOrder>();
			// Runs after both lists are created because it adds to ProductOrderLists.
			CheckForUnSubmitedOrders();
			

			productSelection.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the EditText handle the touch as usual after the
					// keyboard is requested.
					imm.showSoftInput(productSelection,
							InputMethodManager.SHOW_IMPLICIT);
					return false;
				}
			});


			productSelection.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// getProductDetails later sends this field. Empty text starts no search, so
					// clearing the box does not query the service.
					searchText = s.toString();
					if (searchText.length() > 0)
						displayListView(searchText);
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {
				}
			});


			productListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View v, int pos,
						long id) {
					// pos already counts the header row, and getItemAtPosition resolves it to the
					// Product.
					selectedProduct = (Product) productListView
							.getItemAtPosition(pos);
					productListView.setVisibility(View.GONE);
					setVisibilityOn();
					productNameText.setText(selectedProduct
							.getName());
					productPackText.setText(selectedProduct
							.getPack());
					productSchemeText.setText(selectedProduct
							.getScheme());
					productRateText.setText(String
							.valueOf(selectedProduct
									.getRate()));
					productCompanyText
							.setText(selectedProduct.getCompany());
					productStockText.setText(selectedProduct
							.getStock().toUpperCase());
					// Clearing the search box fires onTextChanged with empty text, which starts no
					// new search.
					productSelection.setText("");
					productQuanity.requestFocus();
					// ProductSearchTask hides the order panel while results are shown; it returns
					// here when orders exist.
					if(ProductOrderLists.size()>0){
						ly.setVisibility(View.VISIBLE);
						SubmitOrder.setVisibility(View.VISIBLE);
					}
				}
			});
			productOrderlist.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event){
		           // Asks the grandparent not to intercept this gesture, so the list itself
		           // receives the scroll. Returning false keeps normal list handling.
		           v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
		           return false;
		        }
		    });
			productListView.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event){
		           v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
		           return false;
		        }
		    });
			productOrderlist
					.setOnItemLongClickListener(new OnItemLongClickListener() {
						public boolean onItemLongClick(
								AdapterView<?> adapter, View view,
								final int position, long id) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									new ContextThemeWrapper(
											SalesmanActivity.this,
											android.R.style.Theme_Holo));
							builder.setTitle(Title);
							builder.setMessage(Message);
							builder.setPositiveButton(Button1,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The item is read when Delete is pressed, using the
											// position captured at the long click.
											selectedOrderProduct = (ProductOrder) productOrderlist
													.getItemAtPosition(position);
											db = helper.getWritableDatabase();
											// The entry leaves the list only if DeleteRecord
											// reports success, so list and table keep the same
											// rows.
											if(helper.DeleteRecord(selectedOrderProduct.getId(), db)){
												ProductOrderLists.remove(selectedOrderProduct);
												_orderlist
													.notifyDataSetChanged();
												// When no orders are left, the order list and its
												// buttons are hidden.
												if (ProductOrderLists
														.isEmpty()) {
													productOrderlist
															.setVisibility(View.INVISIBLE);
													SubmitOrder.setVisibility(View.INVISIBLE);
													ClearAll.setVisibility(View.INVISIBLE);
												}
											}else{
												Toast.makeText(
														getApplicationContext(),
														"Error in Deleting Record",
														Toast.LENGTH_LONG)
														.show();
											}
								
										}
									});

							builder.setNegativeButton(Button2,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});

							builder.setCancelable(true);
							builder.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										public void onCancel(
												DialogInterface dialog) {
										}
									});
							builder.show();
							// Returns false, reporting the long click as not consumed.
							return false;
						}
					});
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The View argument is unused; this does what the back key does.
	 */
	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Only the in-memory lists are cleared. Saved order rows stay in the table, and
		// CheckForUnSubmitedOrders loads them on the next visit. RESULT_CANCELED lets the caller
		// tell this apart from sign-out's RESULT_OK.
		productLists.clear();
		ProductOrderLists.clear();
		Intent result = new Intent();
		setResult(RESULT_CANCELED, result);
		finish();
	}
	
	/**
	 * Rebuilds ProductOrderLists from the rows the helper returns through GetRepsOrder, and shows
	 * the order panel and its buttons when any rows exist.
	 */
	public void CheckForUnSubmitedOrders() {
		try {
			this.db = this.helper.getWritableDatabase();
			Cursor orderCursor = helper.GetRepsOrder(db);
			if (ProductOrderLists.size() > 0) {
				ProductOrderLists.clear();
			}
			// Runs getCount times and reads a row before its first moveToNext, so it expects the
			// cursor from GetRepsOrder to start on its first row.
			for (int i = 0; i < orderCursor.getCount(); i++) {
				int id = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("_id"));
				String ProductName = orderCursor
						.getString(orderCursor.getColumnIndexOrThrow("prodname"))
						.toString();
				String pac = orderCursor
						.getString(orderCursor.getColumnIndexOrThrow("pkg"))
						.toString();
				String code = orderCursor
						.getString(orderCursor.getColumnIndexOrThrow("prodcode"))
						.toString();
				int qty = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("qty"));
				// Only name, pack and code are read back, so reloaded products carry just those
				// three values.
				this._product = new Product(ProductName, pac, code);
				this.ProductOrderLists.add(new ProductOrder(this._product,
						qty, id));
				orderCursor.moveToNext();
			}
			orderCursor.close();
			// The adapter is created only when there are rows. With none, _orderlist keeps its
			// previous value and the panel stays hidden.
			if (ProductOrderLists.size() > 0) {
				_orderlist = new ProductOrderListItemAdapter(this,
						R.layout.orderlist, this.ProductOrderLists);
				productOrderlist.setAdapter(_orderlist);
				productOrderlist.setVisibility(View.VISIBLE);
				productListView.setVisibility(View.GONE);
				ly.setVisibility(View.VISIBLE);
				SubmitOrder.setVisibility(View.VISIBLE);
				ClearAll.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
		// Outside the try, so the handle is closed whether or not loading failed.
		this.db.close();
	}
	
	/**
	 * Asks for confirmation, then empties the list and deletes all saved order rows through
	 * deleteOrderRList. Cancel or dismissing the dialog does nothing.
	 */
	public void clearAllOrders(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(SalesmanActivity.this,
								android.R.style.Theme_Holo));
		builder.setTitle("Delete Orders");
		builder.setMessage("Delete all Orders?");
		
		builder.setPositiveButton(Button1,
			new DialogInterface.OnClickListener() {
				public void onClick(
						DialogInterface dialog,
						int which) {
					ProductOrderLists.clear();
	     			_orderlist
							.notifyDataSetChanged();
	     			SubmitOrder.setVisibility(View.GONE);
					ClearAll.setVisibility(View.GONE);
					productOrderlist.setVisibility(View.GONE);
					db = helper.getWritableDatabase();
					helper.deleteOrderRList(db);	
				}
		});
		
		builder.setNegativeButton(Button2,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
			}
		});
		
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});
		builder.show();
	}

	/**
	 * Empties the search box and hides the results. When orders exist, it shows the order panel
	 * again and hides the product details and quantity controls, looking several detail views up
	 * again first.
	 */
	public void clearText(View v) {
		productSelection.setText("");
		if (productListView.getVisibility() == View.VISIBLE) {
			productListView.setVisibility(View.GONE);
		}
		if (ProductOrderLists.size() > 0) {
			ly.setVisibility(View.VISIBLE);
			SubmitOrder.setVisibility(View.VISIBLE);
			// productName's visibility shows whether the detail block is currently showing.
			if (productName.getVisibility() != View.GONE) {
				productName = (TextView) findViewById(R.id.productName);
				productNameDot = (TextView) findViewById(R.id.productNameDot);
				productNameText = (TextView) findViewById(R.id.productNameText);
				productName.setVisibility(View.GONE);
				productNameDot.setVisibility(View.GONE);
				productNameText.setVisibility(View.GONE);
				productPack.setVisibility(View.GONE);
				productPackDot.setVisibility(View.GONE);
				productPackText.setVisibility(View.GONE);
				productScheme = (TextView) findViewById(R.id.productScheme);
				productSchemeDot = (TextView) findViewById(R.id.productSchemedot);
				productSchemeText = (TextView) findViewById(R.id.productSchemetext);
				productScheme.setVisibility(View.GONE);
				productSchemeDot.setVisibility(View.GONE);
				productSchemeText.setVisibility(View.GONE);
				productRate = (TextView) findViewById(R.id.productRate);
				productRateDot = (TextView) findViewById(R.id.productRatedot);
				productRateText = (TextView) findViewById(R.id.productRatetext);
				productRate.setVisibility(View.GONE);
				productRateDot.setVisibility(View.GONE);
				productRateText.setVisibility(View.GONE);
				productCompany = (TextView) findViewById(R.id.productCompany);
				productCompanyDot = (TextView) findViewById(R.id.productCompanydot);
				productCompanyText = (TextView) findViewById(R.id.productCompanytext);
				productCompany.setVisibility(View.GONE);
				productCompanyDot.setVisibility(View.GONE);
				productCompanyText.setVisibility(View.GONE);
				productStock = (TextView) findViewById(R.id.productStock);
				productStockDot = (TextView) findViewById(R.id.productStockdot);
				productStockText = (TextView) findViewById(R.id.productStocktext);
				productStock.setVisibility(View.GONE);
				productStockDot.setVisibility(View.GONE);
				productStockText.setVisibility(View.GONE);
				productQuantitytext.setVisibility(View.GONE);
				productQuanity.setVisibility(View.GONE);
				productOrder.setVisibility(View.GONE);
				productClear.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Clears the static login and customer so no session data remains for other screens, then
	 * finishes with RESULT_OK, which differs from back's RESULT_CANCELED.
	 */
	public void onClickSignOut(View v) {
		SalesmanLogin.loginSalesman = null;
		SalesmanCustomerActivity.customer = null;
		if (productLists.size() > 0) {
			productLists.clear();
		}
		if (ProductOrderLists.size() > 0) {
			ProductOrderLists.clear();
		}
		Intent result = new Intent();
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * Looks up every detail label, dot and value and hides them all, along with the quantity, add,
	 * clear, submit and clear-all controls. Callers that still have orders show submit and
	 * clear-all again afterwards.
	 */
	private void setVisibilityOff() {
		productName = (TextView) findViewById(R.id.productName);
		productNameDot = (TextView) findViewById(R.id.productNameDot);
		productNameText = (TextView) findViewById(R.id.productNameText);
		productName.setVisibility(View.GONE);
		productNameDot.setVisibility(View.GONE);
		productNameText.setVisibility(View.GONE);
		productPack = (TextView) findViewById(R.id.productPack);
		productPackDot = (TextView) findViewById(R.id.productPackdot);
		productPackText = (TextView) findViewById(R.id.productPacktext);
		productPack.setVisibility(View.GONE);
		productPackDot.setVisibility(View.GONE);
		productPackText.setVisibility(View.GONE);
		productScheme = (TextView) findViewById(R.id.productScheme);
		productSchemeDot = (TextView) findViewById(R.id.productSchemedot);
		productSchemeText = (TextView) findViewById(R.id.productSchemetext);
		productScheme.setVisibility(View.GONE);
		productSchemeDot.setVisibility(View.GONE);
		productSchemeText.setVisibility(View.GONE);
		productRate = (TextView) findViewById(R.id.productRate);
		productRateDot = (TextView) findViewById(R.id.productRatedot);
		productRateText = (TextView) findViewById(R.id.productRatetext);
		productRate.setVisibility(View.GONE);
		productRateDot.setVisibility(View.GONE);
		productRateText.setVisibility(View.GONE);
		productCompany = (TextView) findViewById(R.id.productCompany);
		productCompanyDot = (TextView) findViewById(R.id.productCompanydot);
		productCompanyText = (TextView) findViewById(R.id.productCompanytext);
		productCompany.setVisibility(View.GONE);
		productCompanyDot.setVisibility(View.GONE);
		productCompanyText.setVisibility(View.GONE);
		productStock = (TextView) findViewById(R.id.productStock);
		productStockDot = (TextView) findViewById(R.id.productStockdot);
		productStockText = (TextView) findViewById(R.id.productStocktext);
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

	/**
	 * Starts a product search when a network is available, otherwise shows a Toast. The task reads
	 * the searchText field when it runs, so it sends the text current at that moment.
	 */
	private void displayListView(final String searchText) {
		try {
			Log.e("Start", "2");
			try {
				if (checkNetworkConncetion() == true) {
					new ProductSearchTask().execute("");
				} else {
					Toast.makeText(getApplicationContext(),"Network Connection Error",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			Log.e("End", "End");
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Shows the detail block hidden by setVisibilityOff; submit and clear-all are left as they
	 * are.
	 */
	private void setVisibilityOn() {
		productName.setVisibility(View.VISIBLE);
		productNameDot.setVisibility(View.VISIBLE);
		productNameText.setVisibility(View.VISIBLE);
		productPack.setVisibility(View.VISIBLE);
		productPackDot.setVisibility(View.VISIBLE);
		productPackText.setVisibility(View.VISIBLE);
		productScheme.setVisibility(View.VISIBLE);
		productSchemeDot.setVisibility(View.VISIBLE);
		productSchemeText.setVisibility(View.VISIBLE);
		productRate.setVisibility(View.VISIBLE);
		productRateDot.setVisibility(View.VISIBLE);
		productRateText.setVisibility(View.VISIBLE);
		productCompany.setVisibility(View.VISIBLE);
		productCompanyDot.setVisibility(View.VISIBLE);
		productCompanyText.setVisibility(View.VISIBLE);
		productStock.setVisibility(View.VISIBLE);
		productStockDot.setVisibility(View.VISIBLE);
		productStockText.setVisibility(View.VISIBLE);
		productQuanity.setVisibility(View.VISIBLE);
		productQuantitytext.setVisibility(View.VISIBLE);
		productOrder.setVisibility(View.VISIBLE);
		productClear.setVisibility(View.VISIBLE);
	}
	
	/**
	 * True only when an active network exists and reports itself connected. A null NetworkInfo
	 * counts as offline.
	 */
	public boolean checkNetworkConncetion() {
		Boolean netConnected = false;
		ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cn.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			netConnected = true;
		}
		return netConnected;
	}

	/**
	 * Runs on ProductSearchTask's worker thread. For a search of a&b, the request starts
	 * <Data><SearchString>a&amp;b</SearchString>, followed by the distributor name in
	 * DistributorID.
	 */
	public void getProductDetails() {
		// the search text is user input, so it is escaped before going into the request XML
		String request_xml = "<Data><SearchString>"+ TextUtils.htmlEncode(searchText)+"</SearchString>"
				+"<DistributorID>"
				+ MainActivity.distributorName.toString() + "</DistributorID>"
				+ "</Data>";
		Log.e("XML STRING", request_xml);
		try {
			this.KsoapConnection(request_xml);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Sends the request as the proText property of a SOAP 1.1 call; dotNet selects the encoding
	 * used for .NET services. The reply's first property is the product XML passed to
	 * update_product. Exception types not caught here skip update_product and reach the catch in
	 * getProductDetails.
	 */
	public void KsoapConnection(String xmlText) {
		String productXml = "";
		try {
			SoapObject so = new SoapObject(NAMESPACE, METHOD_NAME);
			so.addProperty("proText", xmlText);
			SoapSerializationEnvelope se = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			se.setOutputSoapObject(so);
			se.dotNet = true;
			HttpTransportSE aht = new HttpTransportSE(URL);
			aht.call(SOAP_ACTION, se);
			SoapObject data = (SoapObject) se.bodyIn;
			// The old product list is cleared only when the service replied. After a failed call
			// productXml stays empty, and update_product then parses empty input without adding anything.
			if (data != null) {
				if (productLists.size() > 0) {
					productLists.clear();
				}
				productXml = data.getProperty(0).toString();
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
		// Runs even after a failed call, with productXml still empty.
		this.update_product(productXml);
	}

	/**
	 * Parses the product reply into Product objects appended to productLists. Fields are counted
	 * rather than grouped by element. After each seventh recognised field (prodcode, prodname,
	 * pkg, Stock, sch, rate, CompanyName), a Product is built from the latest values and the count
	 * restarts. So two complete Product elements yield two products. free is always empty.
	 */
	public void update_product(String xmlText) {
		Product product;
		String name = "";
		String pack = "";
		String scheme = "";
		float rate = 0;
		String code = "";
		String company = "";
		String stock = "";		
		String free = "";
		int count = 0;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			xpp = factory.newPullParser();
			xpp.setInput(new StringReader(xmlText));
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {

				} else if (eventType == XmlPullParser.START_TAG) {
					// detectTable updates table_name from this tag; fields are counted only while
					// it is Product.
					currentTag = xpp.getName();
					this.detectTable();
					if (table_name.equals("Product")) {
						if (currentTag.equals("prodcode")) {
							// nextText reads the element's text and leaves the parser on its end
							// tag.
							code = xpp.nextText();	
							count++;
							currentTag = "";
						} else if (currentTag.equals("prodname")) {
							name = xpp.nextText();
							count++;
							currentTag = "";
						} else if (currentTag.equals("pkg")) {
							pack = xpp.nextText();
							count++;
							currentTag = "";
						} else if (currentTag.equals("Stock")) {
							stock = xpp.nextText();
							count++;
							currentTag = "";
						} else if (currentTag.equals("sch")) {
							scheme = xpp.nextText();
							count++;
							currentTag = "";
						} else if (currentTag.equals("rate")) {
							// A rate that is not a number makes parseFloat throw
							// NumberFormatException, which this method does not catch.
							rate = Float.parseFloat(xpp.nextText());
							count++;
						} else if (currentTag.equals("CompanyName")) {
							company = xpp.nextText();
							count++;
							currentTag = "";
						}
					} 
				} else if (eventType == XmlPullParser.END_TAG) {
					currentTag = "";
				}
				// The count is checked after advancing, so a product is added once the parser has
				// moved past its seventh field.
				eventType = xpp.next();  
				if (count == 7) {
					product = new Product(name, pack, scheme, rate, code,company, stock,free);
					productLists.add(product);					
					count = 0;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets table_name when the tag is Product or TaskDetails; any other tag leaves it unchanged.
	 */
	public void detectTable() {
		if (currentTag.equals("Product")) {
			table_name = "Product";
		} else if (currentTag.equals("TaskDetails")) {
			table_name = "TaskDetails";
		}
	}
		
	/**
	 * Handles the two product buttons. Clear hides the details and restores submit and clear-all
	 * when orders exist. Add saves the selected product with its quantity.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.BtnPClear) {
						setVisibilityOff();
						SubmitOrder.setVisibility(View.INVISIBLE);
						ClearAll.setVisibility(View.INVISIBLE);
						if (ProductOrderLists.size() > 0) {
							SubmitOrder.setVisibility(View.VISIBLE);
							ClearAll.setVisibility(View.VISIBLE);
						}
					
			}
			if (v.getId() == R.id.BtnPAdd) {
				Integer quanity = 0;
				// Empty input counts as 0 and is refused. Text that is not an integer makes
				// parseInt throw, and the final catch shows the message as a Toast. For "12", an
				// order of 12 is saved; "0" or "-3" gives the Enter Valid Quantity Toast.
				if (productQuanity.getText().toString().equals("")) {
					quanity = 0;
				} else {
					quanity = Integer.parseInt(productQuanity.getText().toString());
				}
				if (quanity > 0) {
					if (ly.getVisibility()==View.INVISIBLE) {
					ly.setVisibility(View.VISIBLE);
					SubmitOrder.setVisibility(View.VISIBLE);
					ClearAll.setVisibility(View.VISIBLE);
					}
					if (productOrderlist.getVisibility()==View.INVISIBLE) {
					productOrderlist.setVisibility(View.VISIBLE);
					}
					if (productOrderlist.getVisibility() == View.GONE) {
						productOrderlist.setVisibility(View.VISIBLE);	
					}
					// The row is written first so its id can go into the ProductOrder, which
					// long-click delete later uses to remove that row.
					db = helper.getWritableDatabase();
					long id=helper.createRProduct(selectedProduct, quanity, db);
					db.close();
					ProductOrderLists.add(new ProductOrder(selectedProduct,
							quanity,id));
					// A new adapter is set after each add, which also covers the case where none
					// exists yet.
					_orderlist = new ProductOrderListItemAdapter(this,
							R.layout.orderlist, ProductOrderLists);
					productOrderlist.setAdapter(_orderlist);
					productQuanity.setText("");
					// Hides the details again; submit, clear-all and the order panel are then
					// shown because at least one order exists.
					setVisibilityOff();
					SubmitOrder.setVisibility(View.VISIBLE);
					ClearAll.setVisibility(View.VISIBLE);
					ly.setVisibility(View.VISIBLE);			
				} else {
					Toast.makeText(getApplicationContext(),
							"Enter Valid Quantity", Toast.LENGTH_LONG).show();
					productQuanity.setText("");
					productQuanity.requestFocus();
				}
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Turns every order into a row of eleven fields, has XmlAdapter write them into xml and starts
	 * the upload. An empty list does nothing.
	 */
	public void submitOrder(View v) {
		XmlAdapter xm = new XmlAdapter();
		// The loop must fill values in the same order as these names.
		String[] fieldNames={"Code","Product","Pack","Qty","Select","ClientID","Free","OrderDate","Processed","CustomerCode","RepCode"};
		try {
					if (ProductOrderLists.size() > 0) {
						// Each order takes 11 slots, one per name in fieldNames, and k steps through
						// them in the same order. For example, 3 orders fill 33 slots, with the
						// code of the second order at index 11.
						String[] fieldValues = new String[ProductOrderLists.size()*fieldNames.length];
						int k=0;
						for(int i=0;i<ProductOrderLists.size();i++){
							ProductOrder order=ProductOrderLists.get(i);
							Log.e("k", "6");
							Log.e("k", "7");
							try {
								// Select and Processed are sent empty, Free as 0, ClientID as the
								// distributor name, CustomerCode from the chosen customer and
								// RepCode from the logged-in rep. The time part of OrderDate is
								// always 00:00:00.
								fieldValues[k]=order.getProduct().getCode();
								k++;
								fieldValues[k]= order.getProduct().getName();
								k++;
								Log.e("k", "14");
								fieldValues[k]= order.getProduct().getPack();
								k++;
								Log.e("k", "15");
								fieldValues[k]= String.valueOf(order.getQuantity());
								k++;
								Log.e("k", "16");
								fieldValues[k]= "";
								k++;
								Log.e("k", "17");
								fieldValues[k]= MainActivity.distributorName.toString();
								k++;
								Log.e("k", "18");
								fieldValues[k]="0";
								k++;
								Log.e("k", "19");
								// Today's date, in the form the service uses for its dates.
								fieldValues[k]= new SimpleDateFormat("yyyy-MM-dd'T'00:00:00", Locale.US).format(new Date());
								k++;
								Log.e("k", "20");
								fieldValues[k]="";
								k++;
								Log.e("k", "21");
								fieldValues[k]= SalesmanCustomerActivity.customer.getCusCode();
								k++;
								Log.e("k", "22");
								fieldValues[k]= SalesmanLogin.loginSalesman.getRepID();
								k++;
							} catch (IllegalArgumentException e2) {
								e2.printStackTrace();
							}
						}
					Log.e("k","18");
					// table_count is a static field on XmlAdapter, set to the number of orders
					// just before writeXml builds the document.
					XmlAdapter.table_count=ProductOrderLists.size();
					xml = xm.writeXml("NewDataSet", "OrderDetails", fieldNames, fieldValues);
					Log.e("k", "19");						
					Log.e("k", "20");
					try {
						// The upload is asynchronous. The orders stay in the list and table until
						// UploadOrderTask sees a successful reply.
						this.uploadOrder();
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e("k", "21");
				}	
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void uploadOrder() {	
		try {
			Log.e("Start", "2");
			OrderUploadStatus = "";
			// The task ignores the execute argument and sends the xml field.
			new UploadOrderTask().execute("");
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the distributor name and also stores the result in distributorID. For D01, it gives
	 * <Login_details><DISTID>D01</DISTID></Login_details>.
	 */
	public String Create_Dist_xml(){		
		distributorID="<Login_details><DISTID>"+MainActivity.distributorName.toString()+"</DISTID></Login_details>";
		return distributorID;
	}
	
	/**
	 * Sends the order XML as proText and the distributor wrapper as DistID in one SOAP 1.1 call.
	 * After an I/O or parse failure or a null reply, OrderUploadStatus keeps the empty value
	 * uploadOrder set, so onPostExecute changes nothing.
	 */
	public void KsoapConnection1(String xmlText) {
		try {
			SoapObject so = new SoapObject(NAMESPACE, METHOD_NAME1);
			so.addProperty("proText", xmlText);
			so.addProperty("DistID",Create_Dist_xml());
			SoapSerializationEnvelope se = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			se.setOutputSoapObject(so);
			se.dotNet = true;
			HttpTransportSE aht = new HttpTransportSE(URL);
			aht.call(SOAP_ACTION1, se);
			SoapObject data = (SoapObject) se.bodyIn;
			if (data != null) {
				// The first property of the reply is taken as the status text. onPostExecute of
				// UploadOrderTask compares it with "Successfull", so the service must return
				// exactly that spelling.
				OrderUploadStatus = data.getProperty(0).toString();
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
	
	/**
	 * In this file, the activity is passed as a listener only to setOnClickListener of the two
	 * product buttons; this and the callbacks below do nothing, and onKey reports keys as not
	 * consumed.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public boolean onKey(View v, int KeyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Background upload. doInBackground calls KsoapConnection1 off the UI thread, then
	 * onPostExecute runs on the UI thread and acts on OrderUploadStatus. The returned string is
	 * not examined.
	 */
	private class UploadOrderTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Log.e("Process Started", "1");
				if (checkNetworkConncetion() == true) {
					KsoapConnection1(xml);
				} else {
					// The Toast is shown on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"Network Connection Error",Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (final Exception e) {
				// Errors are reported through runOnUiThread, because the Toast must be shown on
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return "Executed";
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// On success, the in-memory list and all saved order rows are cleared together, so
				// nothing is reloaded on the next visit. Any other status leaves both as they are,
				// so the order can be sent again.
				if (OrderUploadStatus.equals("Successfull")) {
					ProductOrderLists.clear();
					db = helper.getWritableDatabase();
					helper.deleteOrderRList(db);
					_orderlist.notifyDataSetChanged();
					if(ly.getVisibility()==View.VISIBLE){
					ly.setVisibility(View.INVISIBLE);
					SubmitOrder.setVisibility(View.INVISIBLE);
					}
					Toast.makeText(getApplicationContext(),"Order Submitted Successfully",Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	/**
	 * Background product search: getProductDetails refills productLists off the UI thread, and
	 * onPostExecute shows the results.
	 */
	private class ProductSearchTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				Log.e("Process Started", "1");
				if (checkNetworkConncetion() == true) {
					getProductDetails();
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"Network Connection Error",Toast.LENGTH_SHORT).show();
						}
					});
				}
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return "Executed";
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				// The adapter gets a copy, so a later search clearing productLists on its worker
				// thread does not change what this adapter holds.
				aa = new ProductListItemAdapter(SalesmanActivity.this, R.layout.productlist,
						new ArrayList<Product>(productLists));
				productListView.setAdapter(aa);
				productListView.setVisibility(View.VISIBLE);
					// The order panel is hidden while results are shown; picking a result brings
					// it back when orders exist.
					if(ly.getVisibility()==View.VISIBLE){
					ly.setVisibility(View.INVISIBLE);
					SubmitOrder.setVisibility(View.INVISIBLE);
					}
				
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), e.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
