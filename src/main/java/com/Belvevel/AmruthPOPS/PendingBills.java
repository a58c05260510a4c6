/*
 * Lets the logged-in client pick a wholesaler and see that wholesaler's pending bills with their
 * summed total. The wholesaler list is kept in a local SQLite table; when the table is empty on
 * start, it is fetched over SOAP on a background task, parsed and stored. Typing in the search box
 * queries that table and fills the customer list. Tapping a row sends an XML request for pending
 * bills on a second background task, parses the reply into pendingBillsList, and onPostExecute
 * binds it to the bill list and fills the total. Both tasks share the fields val, table_name,
 * currentTag, xpp and progress with the UI thread.
 */
package com.Belvevel.AmruthPOPS;

import Models.LoginClient;
import Models.PendingBillsClass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import sqliteDatabase.Database;

public class PendingBills extends Activity {
    /**
     * Raw SOAP reply text, written by the fetch methods on a worker thread and then handed to the
     * matching XML reader.
     */
    String val = "";
    LoginClient wholesaler;
    CustList _cusomterListAdapter;
    ListView cusomterList;
    EditText customerSelection;
    SQLiteDatabase db;
    Database helper;
    ArrayList<LoginClient> WholesaleList;
    LoginClient selectedSupplier;
    TextView supplierdetails, total;
    ListView lv;
    String pTotal;
    /**
     * Adapter of the bill list. It stays null until the first fetch that returns at least one
     * bill.
     */
    PendingBillsAdapter aap;

    private InputMethodManager imm;
    ArrayList<PendingBillsClass> pendingBillsList;
    PendingBillsClass pendingBill;

    private SimpleCursorAdapter dataAdapter;
    /**
     * Cursor column index that the spinner's view binder rewrites; every other column is bound by
     * the default SimpleCursorAdapter behaviour.
     */
    protected static final int COLUMN_TYPE = 3;
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * Service endpoint, read from the "service.url" system property, with a built-in default when
     * the property is unset.
     */
    private static final String URL = System.getProperty("service.url", "https://backend.example/webservice.asmx");

    private static final String METHOD_NAME = "PopsGetUsers";
    private static final String METHOD_NAME1 = "PopsGetPndBills";

    private static final String SOAP_ACTION = "http://tempuri.org/" + METHOD_NAME;
    private static final String SOAP_ACTION1 = "http://tempuri.org/" + METHOD_NAME1;

    ProgressDialog progress;

    /**
     * Name of the last recognised section tag, set by detectTable; the XML readers accept fields
     * only while it names their section.
     */
    String table_name = "";
    String currentTag = null;
    SpinnerAdapter aa;

    //xml variables declaration
    XmlPullParser xpp;
    String searchText = "";

    /**
     * Two-decimal format used both to format balances and to parse them back when summing.
     */
    DecimalFormat df = new DecimalFormat("0.00");

    Spinner spn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.pendingbills);
            customerSelection = (EditText) findViewById(R.id.customerSelection);
            cusomterList = (ListView) findViewById(R.id.customerlist);

            supplierdetails = (TextView) findViewById(R.id.SupplierName);
            supplierdetails.setVisibility(View.GONE);

            total = (TextView) findViewById(R.id.txt_amount);

            lv = (ListView) findViewById(R.id.tasklist);

            helper = new Database(getApplicationContext());

            WholesaleList = new ArrayList<LoginClient>();
            pendingBillsList = new ArrayList<PendingBillsClass>();

            customerSelection.setText("");

            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // Headers are added as non-selectable, so a tap on them fires no item click, and
            // getItemAtPosition counts them in its positions.
            View supplierHeader = getLayoutInflater().inflate(R.layout.customerlistheader, null, false);
            cusomterList.addHeaderView(supplierHeader, null, false);

            View header_statement = getLayoutInflater().inflate(R.layout.pending_header, null, false);
            lv.addHeaderView(header_statement, null, false);
            lv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the enclosing view to intercept touch events.
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);

                    // Returning false lets the list still handle the event itself, so it scrolls
                    // inside its scrolling parent.
                    return false;
                }
            });

            customerSelection.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    imm.showSoftInput(customerSelection, InputMethodManager.SHOW_IMPLICIT);

                    return false;

                }
            });


            cusomterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> listView, View view,
                                        int position, long id) {

                    // getItemAtPosition allows for the header, so position 1 gives the first
                    // wholesaler.
                    selectedSupplier = (LoginClient) cusomterList.getItemAtPosition(position);

                    if (supplierdetails.getVisibility() == View.GONE) {
                        supplierdetails.setVisibility(View.VISIBLE);
                    }

                    supplierdetails.setTextColor(Color.BLUE);
                    supplierdetails.setText(selectedSupplier.getUsername() + "," + selectedSupplier.getPlace());
                    // Hides the list after a choice; typing again shows it through
                    // displayListView.
                    cusomterList.setVisibility(View.GONE);
                    String name = selectedSupplier.getUsername();
                    String wid = selectedSupplier.getId();

                    Log.d("selecteddatais", name + "--" + wid);
                    // Request body: WID is the chosen wholesaler's id and RID is the logged-in
                    // client's id, read from the static ClientLogin.loginClient.
                    String xmlString = "<Data><WID>" + wid + "</WID><RID>" + ClientLogin.loginClient.getId() + "</RID></Data>";

                    //fetch pendingbills information based on selected wholesaler!!
                    getPendingBills(xmlString);


                }

            });

            cusomterList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the enclosing view to intercept touch events.
                    v.getParent().getParent().requestDisallowInterceptTouchEvent(true);

                    return false;
                }
            });

            customerSelection.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    searchText = s.toString().trim();
                    // Only non-blank text runs a search; clearing the box leaves the list as it
                    // was.
                    if (searchText.length() > 0) {
                        supplierdetails.setVisibility(View.GONE);
                        displayListView(searchText);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Runs last, after every listener is attached, and may start the server fetch of
            // wholesalers.
            checkIfInDatabaseExists();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }



    }

    /**
     * Sums each bill's getpAmount value, parsed with the two-decimal format, and returns it
     * formatted the same way. For example, "1249.50" and "100.00" give "1349.50". An empty list or
     * any value that fails to parse gives "", and the caller then shows "0.00" or leaves the total
     * unchanged.
     */
    public String getTotal() {
        try {


            Double amt = 0.0;

            if (pendingBillsList.size() == 0) {
                return "";
            } else {
                for (int i = 0; i < pendingBillsList.size(); i++) {
                    PendingBillsClass t = pendingBillsList.get(i);


                    amt = amt + df.parse(t.getpAmount()).doubleValue();
                }
                pTotal = df.format(amt);
                return pTotal;
            }


        } catch (Exception e) {

            return "";
        }
    }

    /**
     * Uses the local table as a cache: the server is asked for wholesalers only when the table has
     * no rows.
     */
    public void checkIfInDatabaseExists() {

        db = helper.getWritableDatabase();

        Cursor c = helper.getWholesalerList(db);

        if (c.getCount() <= 0) {

            //Refresh the list from server!
            displayWholesalers();

        }
        c.close();

    }

    private void displayListView(String s) {
        try {
            Log.e("Start", "2");
            try {
                db = helper.getWritableDatabase();

                // Runs the helper's filtered query with the typed text. The rows are rebuilt into
                // WholesaleList from scratch, so old matches never mix with new ones.
                Cursor cursor = helper.getWholesalerList(db, s);

                if (WholesaleList.size() > 0) {
                    WholesaleList.clear();
                }
                if (cursor != null) {
                    for (int i = 0; i < cursor.getCount(); i++) {

                        String wid = cursor.getString(
                                cursor.getColumnIndexOrThrow("id")).toString();
                        String wName = cursor
                                .getString(cursor.getColumnIndexOrThrow("username")).toString();
                        String wPlace = cursor
                                .getString(cursor.getColumnIndexOrThrow("place")).toString();


                        String wPwd = cursor.getString(
                                cursor.getColumnIndexOrThrow("passwd")).toString();

                        // Builds each wholesaler from the id, passwd, username and place columns,
                        // in the order the LoginClient constructor takes them.
                        wholesaler = new LoginClient(wid, wPwd, wName, wPlace, "0");

                        Log.d("onlyhere", wid + "-" + wName);

                        WholesaleList.add(wholesaler);
                        cursor.moveToNext();

                    }
                    cursor.close();

                }
                // A new adapter is made for each non-empty result, and the list is made visible
                // again in case a previous choice hid it.
                if (WholesaleList.size() > 0) {
                    _cusomterListAdapter = new CustList(
                            this, R.layout.customerlist,
                            WholesaleList);
                    cusomterList.setAdapter(_cusomterListAdapter);
                    _cusomterListAdapter.notifyDataSetChanged();
                    cusomterList.setVisibility(View.VISIBLE);
                }
                // With no matches, the old adapter is told about the cleared list, so it shows no
                // rows.
                if (WholesaleList.size() == 0 && _cusomterListAdapter != null) {
                    _cusomterListAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            Log.e("End", "End");
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void clearText(View v) {
        customerSelection.setText("");
    }

    /**
     * Clears the static login and returns RESULT_OK, while the back paths return RESULT_CANCELED,
     * so the caller can tell sign-out from a plain return.
     */
    public void onClickSignOut(View v) {
        ClientLogin.loginClient = null;
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Clears the bills shown so far, shows a progress dialog and starts the fetch task. Without a
     * network it only shows a toast, and the old bills stay cleared.
     */
    public void getPendingBills(String xmlString) {

        try {
            if (checkNetworkConncetion()) {
                // A non-empty list means an earlier fetch built aap, so notifying it here removes
                // the old rows at once.
                if (pendingBillsList.size() > 0) {
                    pendingBillsList.clear();
                    aap.notifyDataSetChanged();
                }
                // A dialog left from an earlier request is dismissed before a new one is shown, so
                // only one is ever open.
                if (progress != null) {
                    progress.dismiss();
                    progress = ProgressDialog.show(PendingBills.this, "Processing...", "Please Wait........", true);
                } else {
                    progress = ProgressDialog.show(PendingBills.this, "Processing...", "Please Wait........", true);
                }

                new FetchPendingBillsTask().execute(xmlString);
            } else {
                Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts the server fetch of wholesalers behind a progress dialog; FetchSuppliersTask
     * dismisses the dialog when it finishes.
     */
    public void displayWholesalers() {

        try {
            if (checkNetworkConncetion()) {

                progress = ProgressDialog.show(this, "Processing...",
                        "Please Wait........", true);
                new FetchSuppliersTask().execute("");

            } else {
                if (progress != null) {
                    progress.dismiss();
                }
                Toast.makeText(getApplicationContext(), "Network Connection Error", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds every cached wholesaler to the spinner rows, putting username, place and id into the
     * row's three text views.
     */
    public void getWholesalerList() {

        db = helper.getWritableDatabase();

        Cursor cursor = helper.getWholesalerList(db);
        // The desired columns to be bound
        String[] columns = new String[]{
                "username",
                "place",
                "id"};

        // the XML defined views which the data will be bound to
        int[] to = new int[]{
                R.id.textview,
                R.id.location,
                R.id.idc
        };

        // create the adapter using the cursor pointing to the desired data
        //as well as the layout information
        dataAdapter = new SimpleCursorAdapter(
                this, R.layout.spinnerrow,
                cursor,
                columns,
                to,
                0);


        dataAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {

                // Returning false hands all other columns back to the adapter's default text
                // binding.
                if (columnIndex != COLUMN_TYPE)
                    return false;

                String otherType = cursor.getString(COLUMN_TYPE);
                TextView tv = (TextView) view;

                // Writes the column's value after a spaced comma into the view that column is
                // bound to.
                String stringConcat = "  " + "," + "  " + otherType;
                tv.setText(stringConcat);

                return true;
            }
        });

        spn.setAdapter(dataAdapter);


    }

    /**
     * Runs on the worker thread. It sends the XML request as the "Wholesale" property of
     * PopsGetPndBills and keeps the first property of the reply as text. IOException and
     * XmlPullParserException are shown as toasts through runOnUiThread, because a toast cannot be
     * shown from the worker thread.
     */
    public void fetchPendingBillsData(String xmlS) {

        try {
            val = "";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME1);

            request.addProperty("Wholesale", xmlS);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            // Sets the dotNet flag so that ksoap2 encodes the request the way a .NET ASMX service
            // expects.
            envelope.dotNet = true;
            new HttpTransportSE(URL).call(SOAP_ACTION1, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            if (response != null) {
                val = response.getProperty(0).toString();
            } else {
                Log.e("Error !", "Returned value is NULL");
            }

        } catch (final IOException e) {
            e.printStackTrace();
            Log.e("Error Soap Connection", e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
            Log.e("Error Http Connection", e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
        // val was emptied before the call, so after a SOAP failure no bills are parsed.
        read_pendingBills_xml(val);

    }

    /**
     * Runs on the worker thread. It asks PopsGetUsers for the logged-in client's users, sends the
     * XML as the "Login" property, and passes the reply text to read_login_xml. Failures are only
     * logged here.
     */
    public void fetchWholesaleData() {

        try {

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            String xmlString = "<Data><RID>" + ClientLogin.loginClient.getId() + "</RID></Data>";

            request.addProperty("Login", xmlString);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.setOutputSoapObject(request);
            envelope.dotNet = true;
            new HttpTransportSE(URL).call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            if (response != null) {
                val = response.getProperty(0).toString();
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
        // val is still empty when this call failed: it runs only from onCreate, before any bills
        // are fetched.
        read_login_xml(val);

    }

    /**
     * True only when an active network exists and reports itself connected. Both tasks check again
     * in doInBackground, because the network can drop after the task has started.
     */
    public boolean checkNetworkConncetion() {

        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

        @SuppressWarnings("deprecation")
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }//setup XMLpullparser

    /**
     * Walks the reply with a pull parser. Inside a PopsPndBill section it counts each of the six
     * bill fields it reads, and once six are counted it emits one bill and resets the count. The
     * count is checked after next(), so a bill is added as soon as its sixth field has been read.
     */
    public void read_pendingBills_xml(String Xml) {

        String bNo = "", bDate = "", bAmt = "", pAmt = "", dueDate = "", wClientID = "";
        int steps = 0;
        try {
            // Runs on the worker thread: a fresh list, so the one the shown adapter holds is not
            // changed here; onPostExecute hands the new list to a new adapter.
            pendingBillsList = new ArrayList<PendingBillsClass>();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();

            xpp.setInput(new StringReader(Xml));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.END_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    currentTag = xpp.getName();
                    detectTable();
                    // table_name persists between tags: fields are accepted from the first
                    // PopsPndBill tag until another recognised section tag appears.
                    if (table_name.equals("PopsPndBill")) {
                        if (xpp.getName().equals("billno")) {
                            bNo = xpp.nextText();
                            steps = steps + 1;
                        } else if (xpp.getName().equals("billdt")) {
                            bDate = convertExpDate(xpp.nextText());
                            steps = steps + 1;
                        } else if (xpp.getName().equals("wclientid")) {
                            wClientID = xpp.nextText();
                            steps = steps + 1;
                        } else if (xpp.getName().equals("amt")) {
                            bAmt = xpp.nextText();
                            steps = steps + 1;
                        } else if (xpp.getName().equals("pamt")) {
                            pAmt = xpp.nextText();
                            steps = steps + 1;
                        } else if (xpp.getName().equals("duedt")) {
                            dueDate = convertExpDate(xpp.nextText());
                            steps = steps + 1;
                        }

                    }
                }
                eventType = xpp.next();

                if (steps == 6) {
                    // The stored balance is amt minus pamt. For example, amt "1500" and pamt
                    // "250.5" give 1249.5, formatted as "1249.50". A non-numeric value throws, and
                    // the general catch below ends the parse, keeping the bills already added.
                    Double amt = Double.parseDouble(bAmt) - Double.parseDouble(pAmt);
                    pendingBill = new PendingBillsClass(bNo, bDate, bAmt, df.format(amt), dueDate, wClientID);
                    pendingBillsList.add(pendingBill);

                    steps = 0;
                }


            }
        } catch (XmlPullParserException e) {

            // Parse errors are recorded in the static ClientLogin.error_message instead of being
            // shown; the bills parsed before the error remain in the list.
            ClientLogin.error_message = e.getMessage();
            e.printStackTrace();


        } catch (IOException e) {

            ClientLogin.error_message = e.getMessage();
            e.printStackTrace();


        } catch (Exception e) {

            ClientLogin.error_message = e.getMessage();

            e.printStackTrace();

        }

    }

    /**
     * Turns a "YYYY-MM-DDThh:mm:ss" value into "DD/MM/YYYY" by dropping everything after "T" and
     * reversing the dash-separated parts. A year of 1900 becomes "-". Input without two dashes
     * throws an index exception, which reaches the caller's catch.
     */
    public String convertExpDate(String strDate) {

        String[] date = strDate.split("T");
        date = date[0].split("-");

        if (date[0].equals("1900")) {
            return "-";
        }

        strDate = date[2] + "/" + date[1] + "/" + date[0];

        return strDate;
    }

    /**
     * Opens the database, writes one wholesaler row and closes the database again; failures are
     * only printed.
     */
    public void insertintoDatabase(LoginClient client) {
        try {
            db = helper.getWritableDatabase();

            helper.createWholesalerRecord(client, db);

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the wholesaler table through the helper; read_login_xml calls it before inserting so
     * that the table holds only the latest reply.
     */
    public void deletefromDatabase() {

        try {

            db = helper.getWritableDatabase();

            helper.deleteWholesalerRecord(db);

            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }//setup XMLpullparser

    /**
     * Replaces the cached wholesalers with the reply's users. After deleting the old rows, each
     * time four fields (id, password, name, place) have been read inside a PopsUserLogin section,
     * it adds one LoginClient to WholesaleList and inserts it into the table. If the parse fails
     * partway, the users read before the failure stay stored.
     */
    public void read_login_xml(String Xml) {

        String id = "", password = "", username = "", place = "";
        Integer steps = 0;
        try {
            deletefromDatabase();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            xpp = factory.newPullParser();

            xpp.setInput(new StringReader(Xml));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.END_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    currentTag = xpp.getName();
                    detectTable();
                    if (table_name.equals("PopsUserLogin")) {
                        if (xpp.getName().equals("id")) {
                            id = xpp.nextText();
                            steps = steps + 1;
                        } else if (xpp.getName().equals("password")) {
                            password = xpp.nextText();
                            steps = steps + 1;
                        } else if (xpp.getName().equals("name")) {
                            username = xpp.nextText();
                            steps = steps + 1;
                        } else if (xpp.getName().equals("place")) {
                            place = xpp.nextText();
                            steps = steps + 1;
                        }
                    }
                }
                eventType = xpp.next();

                if (steps == 4) {
                    Log.d("iamhere", "here");

                    wholesaler = new LoginClient(id, password, username, place, "0");
                    WholesaleList.add(wholesaler);
                    insertintoDatabase(wholesaler);
                    steps = 0;
                }


            }
        } catch (XmlPullParserException e) {

            ClientLogin.error_message = e.getMessage();
            e.printStackTrace();

        } catch (IOException e) {

            ClientLogin.error_message = e.getMessage();
            e.printStackTrace();

        }
    }

    /**
     * Updates table_name only for the three recognised section tags; any other tag leaves it
     * unchanged, which is what lets field tags inside a section keep matching.
     */
    public void detectTable() {
        if (currentTag.equals("PopsUserLogin")) {
            table_name = "PopsUserLogin";
        }
        if (currentTag.equals("TaskDetails")) {
            table_name = "TaskDetails";
        }
        if (currentTag.equals("PopsPndBill")) {
            table_name = "PopsPndBill";
        }

    }


    /**
     * Runs fetchWholesaleData off the UI thread and dismisses the progress dialog afterwards. The
     * customer list itself is filled later, from the table, when the user types.
     */
    private class FetchSuppliersTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                if (checkNetworkConncetion()) {
                    fetchWholesaleData();
                }
            } catch (final Exception e) {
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
        @SuppressLint("NewApi")
        protected void onPostExecute(String result) {


            progress.dismiss();

        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Runs fetchPendingBillsData with the request XML off the UI thread, then binds the parsed
     * bills and their total on the UI thread.
     */
    private class FetchPendingBillsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                if (checkNetworkConncetion()) {
                    Log.d("penddatais", params[0]);
                    fetchPendingBillsData(params[0]);
                }
            } catch (final Exception e) {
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


            // The list adapter is rebuilt only when bills exist; an empty result leaves the old
            // adapter, whose list getPendingBills cleared before the fetch.
            progress.dismiss();
            if (pendingBillsList.size() > 0) {

                // A new adapter is built over the list that read_pendingBills_xml just created.
                aap = new PendingBillsAdapter(PendingBills.this,
                        R.layout.pending_info, pendingBillsList);

                lv.setAdapter(aap);
                String tAmt = getTotal();
                if (tAmt.equals("")) {

                } else {
                    total.setText(tAmt);

                }


            } else {
                String tAmt = getTotal();
                if (tAmt.equals("")) {
                    total.setText("0.00");
                } else {

                    total.setText(tAmt);

                }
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
