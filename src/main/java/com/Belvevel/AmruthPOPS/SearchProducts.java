/*
 * Searches products through a SOAP web service, shows the matches in a list, keeps an order list
 * in memory and in a local SQLite database, and uploads orders through a second SOAP call. A
 * search runs from searchProduct to displayListView, which shows a progress dialog and starts
 * ProductSearchTask. On a background thread that task calls getProductDetails and KsoapConnection,
 * and update_product parses the reply into the static parallel arrays and productLists. The task's
 * onPostExecute then dismisses the dialog and calls set_row to bind the results on the UI thread.
 * Uploads follow a similar path: uploadOrder starts UploadOrderTask, KsoapConnection1 stores the
 * server reply in OrderUploadStatus, and onPostExecute reads it.
 */
package com.Belvevel.AmruthPOPS;

import Models.Product;
import Models.ProductOrder;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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

/**
 * The activity registers itself for several listener interfaces, but its key, item-selection and
 * focus callbacks do nothing; onClick reacts only to the BtnPClear and BtnPAdd ids, and the other
 * buttons reach the public methods that take a View.
 */
public class SearchProducts extends Activity implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnKeyListener {

    //PRODUCT INSTANCES
    SQLiteDatabase db;
    /**
     * update_product clears and refills this list on a background thread while holding lock;
     * clearText, onBackPressed, onClickSignOut and clearListView clear it on the UI thread, and
     * set_row hands a copy of it to the adapter.
     */
    ArrayList<Product> productLists;
    /**
     * ArrayList.clone makes a shallow copy, so the adapter keeps its own list of the same Product
     * objects even after productLists is cleared.
     */
    ArrayList<Product> productListsClone = null;
    /**
     * The thirteen static arrays are parallel: slot i of each holds the i-th value of that tag
     * read from the last search reply. update_product replaces all of them on every call, sizing
     * them with count().
     */
    public static String[] prodcode;
    public static String[] prodname;
    public static String[] pkg;
    public static String[] sch;
    public static String[] rate;
    public static String[] Stock;
    public static String[] CompanyName;
    public static String[] Wid;
    public static String[] name;
    public static String[] place;
    public static String[] MRP;
    public static String[] Vat;
    public static String[] ExpDate;
    Product _product;
    Product selectedProduct;
    ProductOrder selectedOrderProduct;
    /**
     * Each entry pairs a product, its quantity and the row id that Database.createProduct
     * returned, and productOrderlist shows this list through _orderlist.
     */
    ArrayList<ProductOrder> ProductOrderLists;
    ProductOrderListItemAdapter _orderlist;
    ProductSearchItemAdapter aa;
    LinearLayout lvHide;
    /**
     * Each database use opens a writable database through this helper and stores it in the db
     * field.
     */
    Database helper;
    /**
     * update_product holds this lock while it clears and refills productLists; the UI-thread
     * methods that clear the same list do not acquire it.
     */
    private Lock lock;

    TextView productName, productNameDot, productNameText,
            productPack, productPackDot, productPackText,
            productScheme, productSchemeDot, productSchemeText,
            productRate, productRateDot, productRateText,
            productQuantitytext,
            productCompany, productCompanyDot, productCompanyText,
            productStock, productStockDot, productStockText,
            productCode, productCodeDot, productCodeText, welcomeMessage;

    EditText productSelection, productQuanity;
    Button Cle, ClearAll;
    LinearLayout ly;

    Button productClear, productOrder, SubmitOrder;
    /**
     * The TextWatcher in onCreate keeps this in step with the input box, trimmed.
     */
    String searchText = "";
    ListView productListView, productOrderlist;

    //PRogress
    private InputMethodManager imm;
    /**
     * displayListView shows this dialog, and ProductSearchTask.onPostExecute dismisses it.
     */
    ProgressDialog progress;

    //UPLOAD INSTANCES
    String Title = "Delete Order!", Message = "Select an Option", Button1 = "Delete?", Button2 = "Cancel";

    //INTERNET 
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Both SOAP calls go to this endpoint; the service.url system property overrides the built-in
     * default.
     */
    private static final String URL = System.getProperty("service.url", "https://api.orders.example/webservice.asmx");
    /**
     * Each method name is paired with a SOAP action that equals the namespace followed by that
     * method name.
     */
    private static final String METHOD_NAME = "PopsGetProductByRID_POPS";
    private static final String SOAP_ACTION = "http://tempuri.org/PopsGetProductByRID_POPS";

    /**
     * Used by KsoapConnection1 for order upload.
     */
    private static final String METHOD_NAME1 = "GudSubmitOrder";
    private static final String SOAP_ACTION1 = "http://tempuri.org/GudSubmitOrder";

    /**
     * UploadOrderTask sends this string as the order payload.
     */
    String xml = "";
    String d = "";
    Boolean data_received = false;

    //SOAP PARSING INSTANCES
    String currentTag = null;
    /**
     * detectTable sets this field, and it keeps its value between start tags and between calls, so
     * update_product stores fields only while the most recent table tag seen was
     * PopsProductDetails.
     */
    String table_name = "";
    /**
     * count and update_product each create a fresh parser and store it here.
     */
    XmlPullParser xpp;

    int tracker = 0;

    //upload
    String OrderUploadStatus = "";

    Boolean textBoxCleared = false;

    //INTERNET
    String distributorID;

    //Settings request code
    private static final int SHOW_SETTINGS = 1;

    /**
     * onCreate binds the views, adds the list header and installs the listeners. Any exception is
     * caught and shown as a toast that begins with "ya".
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.searchproduct);
            // The lock must exist before any ProductSearchTask can reach update_product.
            lock = new ReentrantLock();

            helper = new Database(getApplicationContext());

            productSelection = findViewById(R.id.productSelection);

            productListView = findViewById(R.id.tasklist);
            welcomeMessage = findViewById(R.id.WelcomeMessage);
            SubmitOrder = findViewById(R.id.BtnPSubmitOrder);
            // Submit stays hidden until an order exists.
            SubmitOrder.setVisibility(View.GONE);

            View header = getLayoutInflater().inflate(R.layout.productsearchlistheader, null, false);
            // The header is added before set_row ever calls setAdapter, which older platform
            // versions require. It is not selectable, so list position 0 is the header.
            productListView.addHeaderView(header, null, false);

            productSelection.requestFocus();
            imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

            // The result list stays invisible until set_row shows it.
            productListView.setVisibility(View.INVISIBLE);
            productLists = new ArrayList<Product>();
            ProductOrderLists = new ArrayList<ProductOrder>();

            productSelection.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false lets the EditText still handle the touch itself for cursor
                    // placement and focus.
                    imm.showSoftInput(productSelection, InputMethodManager.SHOW_IMPLICIT);
                    return false;
                }
            });

            productSelection.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable arg0) {
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                    // For example, typing "  pa " stores "pa", whose length of 2 passes the check
                    // in searchProduct.
                    searchText = arg0.toString().trim();
                }
            });

            // Item clicks on results are accepted but do nothing.
            productListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0,
                                        View arg1, int arg2, long arg3) {
                }
            });


            productListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "ya" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * When the local database has no supplier selections, this shows a hint and opens Settings for
     * result. onActivityResult then closes this screen too if Settings returns RESULT_OK.
     */
    public void checkSupplierList() {
        db = helper.getWritableDatabase();
        Cursor supplierList = helper.getSupplierSelections(db);
        db.close();
        if (supplierList.getCount() == 0) {
            Toast.makeText(getApplicationContext(), "Select Suppliers to Proceed", Toast.LENGTH_LONG).show();
            Intent addSettings = new Intent(getApplicationContext(), Settings.class);
            startActivityForResult(addSettings, SHOW_SETTINGS);
        }
    }

    public void onBack(View v) {
        onBackPressed();
    }

    /**
     * Back clears the results and returns RESULT_CANCELED, while onClickSignOut returns RESULT_OK
     * after clearing the login.
     */
    @Override
    public void onBackPressed() {
        if (productLists != null) {
            if (productLists.size() > 0)
                productLists.clear();
        }

        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Clears ProductOrderLists, then walks orderCursor reading the _id, prodname, pkg, prodcode
     * and qty columns into ProductOrder entries. If any entries result, the order list and its
     * buttons are shown and the search list is hidden. Exceptions inside the block are swallowed
     * without a message.
     */
    public void CheckForUnSubmitedOrders() {
        try {
            db = helper.getWritableDatabase();
            Cursor orderCursor = null;
            if (ProductOrderLists.size() > 0)
                ProductOrderLists.clear();

            for (int i = 0; i < orderCursor.getCount(); i++) {
                int orderId = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("_id"));
                String prodName = orderCursor.getString(orderCursor.getColumnIndexOrThrow("prodname")).toString();
                String pkg = orderCursor.getString(orderCursor.getColumnIndexOrThrow("pkg")).toString();
                String prodCode = orderCursor.getString(orderCursor.getColumnIndexOrThrow("prodcode")).toString();
                int prodQty = orderCursor.getInt(orderCursor.getColumnIndexOrThrow("qty"));

                _product = new Product(prodName, pkg, prodCode);
                ProductOrderLists.add(new ProductOrder(_product, prodQty, orderId));
                orderCursor.moveToNext();
            }

            if (ProductOrderLists.size() > 0) {
                _orderlist = new ProductOrderListItemAdapter(this, R.layout.orderlist, ProductOrderLists);

                productOrderlist.setAdapter(_orderlist);
                productOrderlist.setVisibility(View.VISIBLE);
                productListView.setVisibility(View.GONE);

                SubmitOrder.setVisibility(View.VISIBLE);
                ClearAll.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
        }

        // The close sits outside the try, so it runs even after a swallowed exception.
        db.close();
    }

    /**
     * Asks for confirmation before deleting all orders. Only the positive button acts; the
     * negative button and cancelling by back or by an outside touch leave everything as it was.
     */
    public void clearAllOrders(View v) {
        AlertDialog.Builder build = new AlertDialog.Builder(
                new ContextThemeWrapper(SearchProducts.this,
                        android.R.style.Theme_Holo));

        build.setTitle("Delete Orders");
        build.setMessage("Delete all Orders?");

        build.setPositiveButton(Button1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The adapter holds this same list, so it is cleared first and the adapter
                        // is notified to redraw empty.
                        ProductOrderLists.clear();
                        _orderlist.notifyDataSetChanged();
                        SubmitOrder.setVisibility(View.GONE);
                        ClearAll.setVisibility(View.GONE);
                        productOrderlist.setVisibility(View.GONE);

                        // The stored rows are deleted too, so the orders are gone from the
                        // database as well as from memory.
                        db = helper.getWritableDatabase();
                        helper.deleteOrderList(db);
                    }
                });

        build.setNegativeButton(Button2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        build.setCancelable(true);

        build.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        AlertDialog alert = build.create();
        alert.show();
    }

    //*********************************ORDERS****************************************//
    public void clearText(View v) {
        // clearText resets both the result list and the search text. Setting the box to "" also
        // fires the TextWatcher, which stores "" again.
        if (productLists.size() > 0)
            productLists.clear();
        searchText = "";
        productListView.setVisibility(View.INVISIBLE);
        productSelection.setText("");
    }

    public void searchProduct(View v) {
        // Fewer than two characters does nothing at all: "a" shows no message and starts no
        // request.
        if (searchText.length() >= 2)
            displayListView(searchText);
    }


    public void onClickSignOut(View v) {
        // Clearing the static login client signs the user out for other screens. A later search
        // then fails in KsoapConnection when it reads the client id.
        ClientLogin.loginClient = null;

        if (productLists.size() > 0) {
            productLists.clear();
        }

        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();

    }

    /**
     * Each call looks up the label, colon and value views for name, pack, scheme, rate, company
     * and stock and hides all of them. It also hides the quantity input, the add, clear, submit
     * and clear-all buttons. Callers re-show the order buttons afterwards when they need them.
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

    private void setVisibilityOn() {
    }

    //*********************************PROGRESS**************************************//
    private class ProductSearchTask extends AsyncTask<String, Void, String> {

        private LinearLayout pBar;

        /**
         * This runs off the UI thread and takes the search text as m[0]. Any exception is
         * swallowed, so onPostExecute still runs.
         */
        @Override
        protected String doInBackground(String... m) {

            try {
                Log.e("Process Started", "1");
                // The network is checked again here because it can drop after displayListView
                // checked it. If it is down, nothing is fetched, and set_row then binds whatever
                // productLists and the arrays already hold.
                if (checkNetworkConncetion()) {
                    getProductDetails(m[0]);
                }
            } catch (Exception e) {
            }
            return "Executed";
        }

        /**
         * Runs on the UI thread. If dismissing the dialog or binding throws, the error is shown as
         * a toast and the rest of the method is skipped.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                progress.dismiss();
                set_row();
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Void... progressBar) {

        }
    }

    /**
     * Uploads the order through KsoapConnection1 in the background. Local orders are removed only
     * when the server reply equals "Successfull" exactly; any other reply, or an empty one, keeps
     * them in memory and in the database.
     */
    private class UploadOrderTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... m) {

            try {
                Log.e("Process Started", "1");
                // A reply from an earlier upload must not count for this one.
                OrderUploadStatus = "";
                if (checkNetworkConncetion()) {
                    KsoapConnection1(xml);
                } else {
                    // doInBackground may not touch views, so toasts are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (final Exception e) {
                // The exception is declared final so the Runnable can read it.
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
        protected void onPostExecute(String result) {
            try {
                if (OrderUploadStatus.equals("Successfull")) {
                    ProductOrderLists.clear();

                    // The stored rows are deleted as well, so a reload cannot bring back orders
                    // already sent.
                    db = helper.getWritableDatabase();
                    helper.deleteOrderList(db);

                    _orderlist.notifyDataSetChanged();
                    // The order panel and submit button are hidden only when the panel is visible.
                    if (ly.getVisibility() == View.VISIBLE) {
                        ly.setVisibility(View.INVISIBLE);
                        SubmitOrder.setVisibility(View.INVISIBLE);
                    }
                    Toast.makeText(getApplicationContext(), "Order Submitted Successfully", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... progressBar) {

        }
    }

    //*********************************ORDERS****************************************//
    public void set_row() {

        // set_row builds a new adapter from the static arrays and a copy of productLists, then
        // makes the result list visible. It runs on the UI thread after update_product has
        // finished.
        try {

            // A copy is bound because productLists is cleared by later searches on a background
            // thread and by several UI methods.
            productListsClone = (ArrayList<Product>) productLists.clone();
            aa = new ProductSearchItemAdapter(this, R.layout.productsearchlist, prodcode, prodname, pkg, sch, rate,
                    Stock, CompanyName, Wid, name, place, MRP, Vat, ExpDate, productListsClone);

            productListView.setAdapter(aa);
            aa.notifyDataSetChanged();
            productListView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //*********************************INTERNET********************************************//
    public boolean checkNetworkConncetion() {
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected here. This is called from both the UI thread and background threads.
        Boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            isConnected = true;
        } else
            isConnected = false;
        return isConnected;
    }

    /**
     * Builds the two XML payloads for the search call from the text passed in by
     * ProductSearchTask.
     */
    public void getProductDetails(String txt) {

        // The search text is HTML-encoded so characters such as < or & cannot break the XML
        // payload; for example "A&B" is sent as <Data><txt>A&amp;B</txt></Data>.
        String textXml = "<Data><txt>" + TextUtils.htmlEncode(txt.trim()) + "</txt></Data>";

        // The RID payload is the same literal for every search.
        String ridXml = "<Data><RID>*</RID></Data>";
        Log.e("XML STRING", "<Data><RID>*</RID></Data>");
        try {
            // KsoapConnection catches its own IO and XML errors, so anything printed here comes
            // from other failures. A NullPointerException from a null login client is one example,
            // and in that case update_product is never reached.
            KsoapConnection(ridXml, textXml);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This runs on the ProductSearchTask background thread, so it must not touch views. If the call
     * fails or the response is null, returnXml stays empty and update_product still runs with it.
     */
    public void KsoapConnection(String RID, String text) {
        String returnXml = "";
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("RID", RID);
            request.addProperty("str", text);
            // The client id is read from the static login, which must be set before a search runs.
            request.addProperty("ClientID", ClientLogin.loginClient.getId());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // dotNet mode makes ksoap2 build the request in the form that ASP.NET web services
            // expect.
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            if (response != null) {
                // The service puts its XML result in the first property of the response body.
                returnXml = response.getProperty(0).toString();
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

        update_product(returnXml);
    }

    // counts the products in the response by their prodcode tags
    private int count(String xml) {
        // Counts every prodcode start tag in the document, whichever table it sits in. If parsing
        // fails partway, the tally reached so far is returned.
        int i = 0;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int result = xpp.getEventType();
            while (result != XmlPullParser.END_DOCUMENT) {
                if (result == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("prodcode")) {
                        i++;
                    }
                }
                result = xpp.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Makes two passes over the reply: count() sizes the arrays, and this loop fills them. Each
     * known tag writes its text into the next slot of its own array through a separate index, so
     * fields line up by order. A Product is built whenever counter reaches 13. For example, one
     * PopsProductDetails block holding all 13 tags fills slot 0 of every array, counter reaches
     * 13, and one Product is appended before counter resets to 0.
     */
    public void update_product(String xml) {

        int count = count(xml);
        // The arrays are new on every call, so values from an earlier search are never mixed in.
        prodcode = new String[count];
        prodname = new String[count];
        pkg = new String[count];
        sch = new String[count];
        rate = new String[count];
        Stock = new String[count];
        CompanyName = new String[count];
        Wid = new String[count];
        name = new String[count];
        place = new String[count];
        MRP = new String[count];
        Vat = new String[count];
        ExpDate = new String[count];

        try {
            int prodName1, pkg1, prodsch1, prodrate1, prodCodes1, prodCompany1,
                    prodStock1, prodWid1, prodWholesaler1, prodPlace1, MRP1, Vat1, ExpDat1;
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();
            xpp.setInput(new StringReader(xml));
            int result = xpp.getEventType();

            // The lock is held from clearing the list until the loop ends, and finally releases it
            // on both normal exit and exception.
            lock.lock();

            // Earlier results are dropped before the new ones are added.
            if (productLists.size() > 0) {
                productLists.clear();
            }

            String prodName = "";
            String pkgName = "";
            String prodCodes = "";
            String prodsch = "";
            String prodCompany = "";
            String prodStock = "";
            String prodWid = "";
            String prodWholesaler = "";
            String prodPlace = "";
            String ExpDat = "";

            int counter = 0;

            // rate, MRP and Vat are parsed as float, and their arrays hold String.valueOf of that
            // float: "12.5" stays "12.5", while "12" becomes "12.0".
            float prodrate = 0;
            float prodMRP = 0;
            float prodVat = 0;

            // Each array has its own write index, starting at slot 0.
            prodCodes1 = 0;
            prodName1 = 0;
            pkg1 = 0;
            prodsch1 = 0;
            prodrate1 = 0;
            prodStock1 = 0;
            prodCompany1 = 0;
            prodWid1 = 0;
            prodWholesaler1 = 0;
            prodPlace1 = 0;
            MRP1 = 0;
            Vat1 = 0;
            ExpDat1 = 0;

            while (result != XmlPullParser.END_DOCUMENT) {

                if (result == XmlPullParser.START_TAG) {
                    currentTag = xpp.getName();
                    // Fields are taken only from inside PopsProductDetails; tags of the same name
                    // elsewhere are passed over once a Product tag has set table_name.
                    detectTable();

                    if (table_name.equals("PopsProductDetails")) {
                        if (currentTag.equals("prodcode")) {
                            // nextText returns the element's text and leaves the parser on its
                            // END_TAG, which the xpp.next at the bottom of the loop then steps
                            // past.
                            prodCodes = xpp.nextText();
                            counter += 1;
                            prodcode[prodCodes1] = prodCodes;
                            currentTag = "";
                            prodCodes1 = prodCodes1 + 1;
                        } else if (currentTag.equals("prodname")) {
                            prodName = xpp.nextText();
                            counter += 1;
                            prodname[prodName1] = prodName;
                            currentTag = "";
                            prodName1 = prodName1 + 1;
                        } else if (currentTag.equals("pkg")) {
                            pkgName = xpp.nextText();
                            counter += 1;
                            pkg[pkg1] = pkgName;
                            currentTag = "";
                            pkg1 = pkg1 + 1;
                        } else if (currentTag.equals("sch")) {
                            prodsch = xpp.nextText();
                            counter += 1;
                            sch[prodsch1] = prodsch;
                            currentTag = "";
                            prodsch1 = prodsch1 + 1;
                        } else if (currentTag.equals("rate")) {
                            // Text that is not a number, including empty text, makes
                            // Float.parseFloat throw NumberFormatException. Neither catch below
                            // handles it, so it leaves this method with the lock already released
                            // by finally.
                            prodrate = Float.parseFloat(xpp.nextText());
                            counter += 1;
                            rate[prodrate1] = String.valueOf(prodrate);
                            prodrate1 = prodrate1 + 1;
                        } else if (currentTag.equals("Stock")) {
                            prodStock = xpp.nextText();
                            counter += 1;
                            Stock[prodStock1] = prodStock;
                            currentTag = "";
                            prodStock1 = prodStock1 + 1;
                        } else if (currentTag.equals("CompanyName")) {
                            prodCompany = xpp.nextText();
                            counter += 1;
                            CompanyName[prodCompany1] = prodCompany;
                            currentTag = "";
                            prodCompany1 = prodCompany1 + 1;
                        } else if (currentTag.equals("Wid")) {
                            prodWid = xpp.nextText();
                            counter += 1;
                            Wid[prodWid1] = prodWid;

                            currentTag = "";
                            prodWid1 = prodWid1 + 1;
                        } else if (currentTag.equals("name")) {
                            prodWholesaler = xpp.nextText();
                            counter += 1;
                            name[prodWholesaler1] = prodWholesaler;
                            currentTag = "";
                            prodWholesaler1 = prodWholesaler1 + 1;
                        } else if (currentTag.equals("place")) {
                            prodPlace = xpp.nextText();
                            counter += 1;
                            place[prodPlace1] = prodPlace;
                            currentTag = "";
                            prodPlace1 = prodPlace1 + 1;
                        } else if (currentTag.equals("MRP")) {
                            prodMRP = Float.parseFloat(xpp.nextText());
                            counter += 1;
                            MRP[MRP1] = String.valueOf(prodMRP);
                            currentTag = "";
                            MRP1 = MRP1 + 1;
                        } else if (currentTag.equals("Vat")) {
                            prodVat = Float.parseFloat(xpp.nextText());
                            counter += 1;
                            Vat[Vat1] = String.valueOf(prodVat);
                            currentTag = "";
                            Vat1 = Vat1 + 1;
                        } else if (currentTag.equals("ExpDate")) {
                            ExpDat = xpp.nextText();
                            // The raw value is stored in its short form, as convertExpDate returns
                            // it.
                            ExpDat = convertExpDate(ExpDat);
                            counter += 1;
                            ExpDate[ExpDat1] = ExpDat;
                            currentTag = "";
                            ExpDat1 = ExpDat1 + 1;
                        }
                    }
                } else if (result == XmlPullParser.END_TAG) {
                    // An end tag clears currentTag, so later text is not taken for the element
                    // just closed.
                    currentTag = "";
                }


                result = xpp.next();
                // all 13 fields of one product have been read
                if (counter == 13) {
                    counter = 0;

                    // The Product takes the latest value seen for each field; rate, MRP and Vat
                    // are passed as floats.
                    _product = new Product(prodName, pkgName, prodsch, prodrate, prodCodes, prodCompany, prodStock, prodWholesaler, prodPlace, prodWid, prodMRP, prodVat, ExpDat);
                    productLists.add(_product);
                }

            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }


    }

    /**
     * Takes the part before "T", splits it on "-", and expects at least a year and a month. A
     * value of the form YYYY-MM-DDThh:mm:ss becomes MM/YY, the month and the last two digits of
     * the year. Year 1900 returns "-".
     */
    public String convertExpDate(String ExpDate) {
        String[] date1 = ExpDate.split("T");
        String[] date2 = date1[0].split("-");
        if (date2[0].equals("1900"))
            return "-";
        else
            return date2[1] + "/" + date2[0].substring(2);
    }

    /**
     * Any other tag leaves table_name unchanged.
     */
    public void detectTable() {
        if (currentTag.equals("Product"))
            table_name = "Product";
        else if (currentTag.equals("PopsProductDetails"))
            table_name = "PopsProductDetails";
    }

    //**************************ORDERS*****************************************//

    private void displayListView(String text) {
        // Offline, this shows a toast and starts no task. Online, it shows a non-cancelable dialog
        // and starts ProductSearchTask with the search text.
        try {
            Log.e("Start", "2");
            try {
                if (checkNetworkConncetion()) {
                    // An earlier dialog is dismissed before a new one is shown, so repeated
                    // searches never stack dialogs. ProductSearchTask dismisses the one shown here.
                    if (progress != null) {
                        progress.dismiss();
                        progress = ProgressDialog.show(this, "Processing..", "Please Wait........", true);
                    } else
                        progress = ProgressDialog.show(this, "Processing..", "Please Wait........", true);
                    // The task runs in the background; this method returns at once, and the
                    // results arrive later through onPostExecute.
                    new ProductSearchTask().execute(text);
                } else
                    Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }

            Log.e("End", "End");

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returning false leaves every key event to the default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View v) {
        try {
            // Clear hides the product detail views, then brings back the submit and clear-all
            // buttons only while orders remain.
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
                // An empty box counts as 0, and text that is not a number makes parseInt throw,
                // which the outer catch shows as a toast. "3" passes the check below, while "0" or
                // empty shows the warning.
                Integer quantity = 0;
                if (productQuanity.getText().toString().equals(""))
                    quantity = 0;
                else
                    quantity = Integer.parseInt(productQuanity.getText().toString());

                if (quantity > 0) {

                    // Adding the first order reveals the order panel along with its submit and
                    // clear-all buttons.
                    if (ly.getVisibility() == View.INVISIBLE) {
                        ly.setVisibility(View.VISIBLE);
                        SubmitOrder.setVisibility(View.VISIBLE);
                        ClearAll.setVisibility(View.VISIBLE);

                    }


                    // The order list is made visible whether it was INVISIBLE or GONE.
                    if (productOrderlist.getVisibility() == View.INVISIBLE) {
                        productOrderlist.setVisibility(View.VISIBLE);
                    }

                    if (productOrderlist.getVisibility() == View.GONE) {
                        productOrderlist.setVisibility(View.VISIBLE);
                    }


                    //store at db
		        			    				      
			    		  		 		        	db=helper.getWritableDatabase();
			    		  		 		       
			    		  		 		        	// The order is written to the database first, and
			    		  		 		        	// the returned row id is kept in the ProductOrder.
			    		  		 		        	long rowId = helper.createProduct(selectedProduct, quantity,db);
			    		  		 		        	db.close();
			    		  		 		        	
			    		  		 		        	ProductOrderLists.add(new ProductOrder(selectedProduct, quantity.intValue(), rowId));
			    		  		 		        	
			    		  		 		        	// A new adapter is built and set after each
			    		  		 		        	// addition, so the list shows the new entry.
			    		  		 		        	_orderlist = new ProductOrderListItemAdapter(this, R.layout.orderlist, 
																	 ProductOrderLists);
																 productOrderlist.setAdapter(_orderlist); 
			    		  		 		        	
			    		  		 		        	productQuanity.setText("");
			    		  		       

                    // setVisibilityOff also hides the order buttons and the panel, so they are
                    // shown again right after.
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
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks productLists, the current search results, and stores each product whose quantity is
     * above 0, opening and closing the database once per item. When the list is empty, the early
     * return also skips clearListView. A SQLException is printed, and clearListView still runs
     * after it.
     */
    public void submitOrder(View v) {
        int submittedOrder = 0;

        try {

            if (productLists.size() == 0) {
                Toast.makeText(getApplicationContext(), "Enter order to Proceed", Toast.LENGTH_LONG).show();
                return;
            } else {

                for (int z = 0; z < productLists.size(); z++) {
                    Product element = productLists.get(z);
                    if (element.getQuantity() > 0) {
                        db = helper.getWritableDatabase();
                        helper.createProductOrder(element, db);
                        db.close();
                        submittedOrder = submittedOrder + 1;
                    }
                }

                // The toast reports how many products were stored; for example, with quantities 2,
                // 0 and 5 the count is 2.
                Toast.makeText(getApplicationContext(), submittedOrder + " Product added successfully",
                        Toast.LENGTH_LONG).show();

                Log.e("k", "18");
                Log.e("k", "20");
            }
            Log.e("k", "21");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        clearListView();
    }

    /**
     * Resets the result list and the search box. Unlike clearText, it leaves searchText to the
     * TextWatcher.
     */
    public void clearListView() {
        if (productLists.size() > 0)
            productLists.clear();
        productListView.setVisibility(View.INVISIBLE);
        productSelection.setText("");
    }

    /**
     * The argument is not read; UploadOrderTask sends the xml field.
     */
    public void uploadOrder() {

        try {
            Log.e("Start", "2");

            new UploadOrderTask().execute("");
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Wraps the distributor name in Login_details/DISTID tags, keeps the result in distributorID
     * and returns it.
     */
    public String Create_Dist_xml() {
        distributorID = "<Login_details>" +
                "<DISTID>" + MainActivity.distributorName.toString() + "</DISTID>" +
                "</Login_details>";
        return distributorID;
    }

    /**
     * Sends the order text as proText and the distributor XML as DistID. It runs on
     * UploadOrderTask's background thread.
     */
    public void KsoapConnection1(String order) {
        try {
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);
            request.addProperty("proText", order);
            request.addProperty("DistID", Create_Dist_xml());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            androidHttpTransport.call(SOAP_ACTION1, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            // OrderUploadStatus stays empty, as UploadOrderTask set it, when the response is null
            // or the call throws.
            if (response != null)
                OrderUploadStatus = response.getProperty(0).toString();
            else
                Log.e("Error !", "Returned value is NULL");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Error Soap Connection", e.getMessage());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Log.e("Error Http Connection", e.getMessage());
        }
    }

    /**
     * When Settings, opened by checkSupplierList, returns RESULT_OK, this activity also closes
     * with RESULT_OK so its caller is told; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHOW_SETTINGS && resultCode == RESULT_OK) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

}
