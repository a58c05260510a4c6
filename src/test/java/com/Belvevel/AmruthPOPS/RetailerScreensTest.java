/*
 * Opens each retailer screen under Robolectric as a logged-in trial user and checks what it lists,
 * where it leads and what it saves. Each screen uses the service AppTest starts and the app's
 * local SQLite tables through sqliteDatabase.Database. open settles after setup, so work started
 * while the screen comes up has been applied before anything is read. List rows are read by asking
 * the adapter to build each row view, not from laid-out children, so rows off screen count too.
 * Some tests write the local supplier table first because screens read it, and the Settings test
 * restores the saved choice in a finally block so later tests see W1 and W2 again.
 */
package com.Belvevel.AmruthPOPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import Models.LoginClient;
import Models.OrderPlaced;
import Models.Task;
import Models.shortItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sqliteDatabase.Database;

/**
 * Home, Settings, Order, Search, Pending bills, Submitted orders, Short items and TaskActivity,
 * each started behind the licence wall as the stand-in's trial user.
 */
@RunWith(RobolectricTestRunner.class)
public class RetailerScreensTest extends AppTest {

    /**
     * Sets the static session every screen reads, the same trial user in each test, and clears any
     * error message an earlier test left.
     */
    @Before
    public void trialUserSession() {
        ClientLogin.loginClient = new LoginClient("R100", "pass100", "Sreedevi Medicals", "Aluva", "0", "O", false, "");
        ClientLogin.error_message = "";
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds through setup and then settles, so background work started while the screen comes up
     * has finished and its results are on screen.
     */
    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        T a = Robolectric.buildActivity(screen).setup().get();
        settle();
        return a;
    }

    /** Fills the local Supplier table through the app's own helper. */
    private static void chooseSuppliers(String... idAndName) {
        // Arguments come as id then name pairs, so an even count is expected; each pair is written
        // with its own writable database, closed after the insert.
        Database helper = new Database(app());
        for (int i = 0; i < idAndName.length; i += 2) {
            SQLiteDatabase db = helper.getWritableDatabase();
            helper.createSupplier(db, idAndName[i], idAndName[i + 1]);
            db.close();
        }
    }

    private static List<String> localSuppliers() {
        Database helper = new Database(app());
        // Reads the supplier id column of every stored selection; column closes the cursor.
        return column(helper.getSupplierSelections(helper.getWritableDatabase()), Database.KEY_SUPPLIERID);
    }

    /**
     * Walks the whole cursor from its first row, reading one column by name, and closes it;
     * getColumnIndexOrThrow fails the test if the column is missing.
     */
    private static List<String> column(Cursor c, String name) {
        List<String> values = new ArrayList<String>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        c.close();
        return values;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Rows of a list, not counting its header. */
    private static int rowCount(ListView list) {
        // A list without an adapter counts as empty; with a header the adapter's count includes
        // it, so the header count is taken off.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    /** The view the list's adapter builds for item i (after the header). */
    private static View row(ListView list, int i) {
        // Builds a fresh row with no recycled view, so it reflects the adapter's data even for
        // rows not laid out on screen.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; i < rowCount(list); i++) {
            values.add(text(row(list, i), id));
        }
        return values;
    }

    private static String nextScreen(Activity a) {
        // Takes the next started intent off the queue, so each call sees only what started since
        // the previous call.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    // ---- Home ----

    @Test
    public void homeShowsUserAndOpensEveryScreen() throws Exception {
        // One stored supplier keeps home from sending the user to Settings, as the next test does
        // with none.
        chooseSuppliers("W1", "Alpha Pharma");
        MainActivity home = open(MainActivity.class);
        assertEquals("Sreedevi Medicals, Aluva", text(home, R.id.LoginDetails));
        assertNull(nextScreen(home));

        Object[][] buttons = {
            {home.findViewById(R.id.order), ClientActivity.class},
            {home.findViewById(R.id.SearchProduct), SearchProducts.class},
            {home.findViewById(R.id.ViewOrder), Vieworder.class},
            {home.findViewById(R.id.SendOrder), SendOrder.class},
            {home.findViewById(R.id.showPendingBills), PendingBills.class},
            {home.findViewById(R.id.Settings), Settings.class},
            {home.findViewById(R.id.salesmanLogin), SalesmanLogin.class},
            {button(home, "Submitted Orders"), SubmittedOrder.class},
            {button(home, "Short Items"), ShortItemList.class},
        };
        // Each click starts one activity and nextScreen takes it off the queue, so every button is
        // paired with exactly its own target.
        for (Object[] b : buttons) {
            ((View) b[0]).performClick();
            assertEquals(((Class<?>) b[1]).getName(), nextScreen(home));
        }

        home.findViewById(R.id.Close).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes?", yes.getText().toString());
        yes.performClick();
        // idle runs the work the dialog's click posts to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        // Confirming close finishes home with result code 2 and clears the static session.
        assertEquals(2, shadowOf(home).getResultCode());
        assertNull(ClientLogin.loginClient);
    }

    @Test
    public void homeWithoutSuppliersOpensSettings() throws Exception {
        // With an empty supplier table, home shows a prompt and starts Settings straight away.
        MainActivity home = open(MainActivity.class);
        assertEquals("Select Suppliers to Proceed", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.class.getName(), nextScreen(home));
    }

    // ---- Settings ----

    private static boolean ticked(ListView list, int i) {
        // The box state comes from a freshly built row, so it reflects the adapter's data and not
        // a view clicked earlier.
        return ((CheckBox) row(list, i).findViewById(R.id.Select)).isChecked();
    }

    private static void tick(ListView list, int i) {
        // Clicks the box on a freshly built row and relies on the row's click handler to record
        // the change outside that view.
        row(list, i).findViewById(R.id.Select).performClick();
    }

    private Settings openSettings() throws Exception {
        Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
        settle();
        return screen;
    }

    @Test
    public void settingsListsAreasAndWholesalersAndSavesTheChoice() throws Exception {
        Settings settings = openSettings();
        Spinner areas = settings.findViewById(R.id.spinner1);
        ListView list = settings.findViewById(R.id.tasklist);
        // Area names come from spinner item views built by its adapter and are read by their
        // textview id.
        assertEquals(2, areas.getAdapter().getCount());
        assertEquals("Kochi", text(areas.getAdapter().getView(0, null, areas), R.id.textview));
        assertEquals("Thrissur", text(areas.getAdapter().getView(1, null, areas), R.id.textview));

        // The first area is chosen on its own: its wholesalers, the retailer's choices ticked.
        assertEquals(Arrays.asList("W1", "W2"), rowTexts(list, R.id.WID));
        assertEquals("ALPHA PHARMA", text(row(list, 0), R.id.WName));
        assertTrue(ticked(list, 0));
        assertTrue(ticked(list, 1));

        // The second area lists W3 alone, unticked, and the test switches back before changing the
        // choice.
        areas.setSelection(1);
        settle();
        assertEquals(Arrays.asList("W3"), rowTexts(list, R.id.WID));
        assertFalse(ticked(list, 0));
        areas.setSelection(0);
        settle();

        // The finally block runs even when an assertion fails, so W2 is ticked and saved again for
        // later tests.
        try {
            tick(list, 1); // untick W2
            button(settings, "Save").performClick();
            settle();
            assertEquals("Settings Saved Successfully", ShadowToast.getTextOfLatestToast());
            assertTrue(settings.isFinishing());
            // Saving rewrites the local Supplier table as well, so only W1 is stored.
            assertEquals(Arrays.asList("W1"), localSuppliers());

            Settings again = openSettings();
            ListView againList = again.findViewById(R.id.tasklist);
            assertTrue(ticked(againList, 0));
            assertFalse(ticked(againList, 1));
        } finally {
            // Put R100's choices back (W1 and W2) through the same screen.
            Settings restore = openSettings();
            ListView restoreList = restore.findViewById(R.id.tasklist);
            // A click toggles the box, so W2 is clicked only when it is not already ticked.
            if (!ticked(restoreList, 1)) {
                tick(restoreList, 1);
            }
            button(restore, "Save").performClick();
            settle();
        }
        // The restore is checked in the local table too.
        assertEquals(Arrays.asList("W1", "W2"), localSuppliers());
    }

    @Test
    public void settingsAreaSwitchKeepsTheShownListUntilTheNewOneIsReady() throws Exception {
        Settings settings = openSettings();
        Spinner areas = settings.findViewById(R.id.spinner1);
        ListView list = settings.findViewById(R.id.tasklist);
        // Calls the spinner's listener directly, then polls WholesaleList for up to 2000 × 10 ms =
        // 20 s without running the main looper, so the background read can finish while its result
        // is not yet applied.
        areas.getOnItemSelectedListener().onItemSelected(areas, null, 1, 1);
        for (int i = 0; i < 2000 && settings.WholesaleList.size() != 1; i++) {
            Thread.sleep(10);
        }
        // Thrissur's wholesaler is read in the background; the shown list changes on the UI thread.
        assertEquals(Arrays.asList("W1", "W2"), rowTexts(list, R.id.WID));
        // settle runs the main looper, where the new list is handed to the view.
        settle();
        assertEquals(Arrays.asList("W3"), rowTexts(list, R.id.WID));
    }

    @Test
    public void settingsSaveWithoutNetworkSaysSo() throws Exception {
        Settings settings = openSettings();
        // networkDown removes the active network for the rest of the test, and showedToast matches
        // any toast shown, not only the latest.
        networkDown();
        button(settings, "Save").performClick();
        settle();
        assertTrue(ShadowToast.showedToast("Network Connection Error"));
    }

    // ---- Order ----

    @Test
    public void orderSearchesChosenSuppliersAndSavesTypedQuantities() throws Exception {
        chooseSuppliers("W1", "Alpha Pharma", "W2", "Kerala Medical Agencies");
        ClientActivity order = open(ClientActivity.class);
        ListView list = order.findViewById(R.id.tasklist);

        // One typed letter is expected to list nothing, while a longer text lists matches.
        type(order, R.id.productSelection, "p");
        settle();
        assertEquals(0, rowCount(list));

        type(order, R.id.productSelection, "para");
        settle();
        // Matches come only from the two chosen suppliers, W1 then W2.
        assertEquals(Arrays.asList("P101", "P201"), rowTexts(list, R.id.Code));
        assertEquals(Arrays.asList("W1", "W2"), rowTexts(list, R.id.WholesalerId));

        ((EditText) row(list, 0).findViewById(R.id.Quantity)).setText("3");
        // a quantity past the int range orders nothing
        ((EditText) row(list, 1).findViewById(R.id.Quantity)).setText("3000000000");
        // Submit writes to the local table at once without settle, and the toast counts the single
        // saved product.
        order.findViewById(R.id.BtnPSubmitOrder).performClick();
        assertEquals("1 Product added successfully", ShadowToast.getTextOfLatestToast());

        // The saved row keeps the code, the typed quantity, the wholesaler id and the session's
        // retailer id R100.
        Database helper = new Database(app());
        Cursor saved = helper.getOrderList(helper.getWritableDatabase());
        assertEquals(1, saved.getCount());
        assertEquals("P101", saved.getString(saved.getColumnIndexOrThrow("code")));
        assertEquals("3", saved.getString(saved.getColumnIndexOrThrow("quantity")));
        assertEquals("W1", saved.getString(saved.getColumnIndexOrThrow("wid")));
        assertEquals("R100", saved.getString(saved.getColumnIndexOrThrow("rid")));
        saved.close();

        // an upload that fails for want of a network, after an earlier one that succeeded
        order.OrderUploadStatus = "Successfull";
        // The local P101 row must remain and the network error must show, so the earlier success
        // value does not decide the outcome.
        networkDown();
        order.uploadOrder();
        settle();
        assertEquals(Arrays.asList("P101"), column(helper.getOrderList(helper.getWritableDatabase()), "code"));
        assertEquals("Network Connection Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderInStockBoxChoosesTheRidForm() throws Exception {
        chooseSuppliers("W1", "Alpha Pharma", "W2", "Kerala Medical Agencies");
        ClientActivity order = open(ClientActivity.class);
        ListView list = order.findViewById(R.id.tasklist);
        CheckBox inStockOnly = order.findViewById(R.id.AvoidNonStockProduct);
        // The in-stock box starts ticked, so the first search lists only products whose stock
        // shows Yes.
        assertTrue(inStockOnly.isChecked());

        type(order, R.id.productSelection, "pa");
        settle();
        assertEquals(Arrays.asList("P101", "P201"), rowTexts(list, R.id.Code));
        assertEquals(Arrays.asList("Yes", "Yes"), rowTexts(list, R.id.Stock));

        // Unticking the box and typing again reruns the search, and the out-of-stock P103 now
        // appears between the others.
        inStockOnly.performClick();
        type(order, R.id.productSelection, "pa");
        settle();
        assertEquals(Arrays.asList("P101", "P103", "P201"), rowTexts(list, R.id.Code));
        assertEquals("No", text(row(list, 1), R.id.Stock));
        assertTrue(text(row(list, 1), R.id.Name).contains("Pantoprazole 40mg"));
    }

    // ---- Search products ----

    @Test
    public void searchFindsProductsOfAllWholesalersReadOnly() throws Exception {
        SearchProducts search = open(SearchProducts.class);
        ListView list = search.findViewById(R.id.tasklist);
        type(search, R.id.productSelection, "pa");
        // Search runs on the button rather than on typing, and it covers every wholesaler, W3
        // included, not only the chosen ones.
        button(search, "Search").performClick();
        settle();

        assertEquals(Arrays.asList("P101", "P103", "P201", "P301"), rowTexts(list, R.id.Code));
        View w3 = row(list, 3);
        assertEquals("W3", text(w3, R.id.WholesalerId));
        assertTrue(text(w3, R.id.Name).contains("Pantoprazole 20mg"));
        // Rows here have no quantity field, so nothing can be ordered from this screen.
        assertNull(w3.findViewById(R.id.Quantity));

        networkDown();
        // uploadOrder without a network shows the connection error.
        search.uploadOrder();
        settle();
        assertEquals("Network Connection Error", ShadowToast.getTextOfLatestToast());
    }

    // ---- Pending bills ----

    @Test
    public void pendingBillsListsSuppliersThenBillsWithTheirTotal() throws Exception {
        PendingBills bills = open(PendingBills.class);
        Database helper = new Database(app());
        // Opening fetches the suppliers and stores them locally, read back here by their username
        // column.
        assertEquals(Arrays.asList("Alpha Pharma", "Kerala Medical Agencies"),
                column(helper.getWholesalerList(helper.getWritableDatabase()), "username"));

        ListView suppliers = bills.findViewById(R.id.customerlist);
        type(bills, R.id.customerSelection, "Al");
        // Typing filters the supplier list, and the check follows without settle.
        assertEquals(Arrays.asList("Alpha Pharma"), rowTexts(suppliers, R.id.Name));

        // Clicking the first filtered row fetches that supplier's bills; the position adds the
        // header count because performItemClick takes list positions.
        suppliers.performItemClick(row(suppliers, 0), suppliers.getHeaderViewsCount(), 0);
        settle();
        ListView billList = bills.findViewById(R.id.tasklist);
        assertEquals(Arrays.asList("B1001", "B1002"), rowTexts(billList, R.id.info_bno));
        // The bills' total is shown to two decimals.
        assertEquals("1920.50", text(bills, R.id.txt_amount));
        // The worker's parse of a next reply leaves the rows shown until it hands its list over.
        bills.read_pendingBills_xml("<NewDataSet><PopsPndBill><billno>B2001</billno><billdt>2024-01-20T00:00:00</billdt>"
                + "<wclientid>K455</wclientid><amt>2300.00</amt><pamt>1000.00</pamt><duedt>1900-01-01T00:00:00</duedt>"
                + "</PopsPndBill></NewDataSet>");
        assertEquals(Arrays.asList("B1001", "B1002"), rowTexts(billList, R.id.info_bno));

        // Fetched once: a second visit searches the stored suppliers without asking the service.
        ShadowDialog.reset();
        // Dialogs were reset, so a null latest dialog on this second open shows that no dialog was
        // raised.
        PendingBills again = open(PendingBills.class);
        assertNull(ShadowDialog.getLatestDialog());
        type(again, R.id.customerSelection, "Ke");
        assertEquals(Arrays.asList("Kerala Medical Agencies"),
                rowTexts((ListView) again.findViewById(R.id.customerlist), R.id.Name));
    }

    @Test
    public void pendingBillsOfAFailedFetchAreNotTheEarlierSuppliers() throws Exception {
        PendingBills bills = open(PendingBills.class);
        ListView suppliers = bills.findViewById(R.id.customerlist);
        ListView billList = bills.findViewById(R.id.tasklist);
        type(bills, R.id.customerSelection, "Al");
        suppliers.performItemClick(row(suppliers, 0), suppliers.getHeaderViewsCount(), 0);
        settle();
        // The first supplier's two bills are listed, and the failed fetch below must clear them.
        assertEquals(2, rowCount(billList));

        // The next supplier's fetch cannot reach the service: its error shows, and no bills.
        ProxySelector given = ProxySelector.getDefault();
        // Routes connections through a proxy at local port 1 for this fetch only, and finally
        // restores the default so later tests reach the service.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
        try {
            type(bills, R.id.customerSelection, "Ke");
            suppliers.performItemClick(row(suppliers, 0), suppliers.getHeaderViewsCount(), 0);
            settle();
        } finally {
            ProxySelector.setDefault(given);
        }
        // The bill list empties and the amount resets to 0.00 instead of keeping the first
        // supplier's values.
        assertEquals(0, rowCount(billList));
        assertEquals("0.00", text(bills, R.id.txt_amount));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    // ---- Submitted orders ----

    @Test
    public void submittedOrdersShowOneRowPerOrderAndItsLines() throws Exception {
        SubmittedOrder submitted = open(SubmittedOrder.class);
        ListView list = submitted.findViewById(R.id.tasklist);
        // Order numbers must be unique across rows, so the lines of one order are grouped into a
        // single row.
        List<String> numbers = rowTexts(list, R.id.orderNo);
        assertEquals(Arrays.asList("5001", "5002"), numbers.subList(0, 2));
        assertEquals(numbers.size(), new java.util.HashSet<String>(numbers).size());
        assertEquals("Yes", text(row(list, 0), R.id.processed));
        assertEquals("No", text(row(list, 1), R.id.processed));

        // Details opens a dialog whose message lists the supplier and each line as its name, a
        // newline and Qty, with no lines from other orders.
        row(list, 0).findViewById(R.id.Details).performClick();
        String lines = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(lines, lines.contains("Supplier: Alpha Pharma"));
        assertTrue(lines, lines.contains("Paracetamol 500mg\nQty: 10"));
        assertTrue(lines, lines.contains("Cetirizine 10mg\nQty: 5"));
        assertFalse(lines, lines.contains("Metformin"));
    }

    // ---- Short items ----

    @Test
    public void shortItemsAreListedWithThePeriod() throws Exception {
        ShortItemList shortItems = open(ShortItemList.class);
        ListView list = shortItems.findViewById(R.id.tasklist);
        // The product column is read by the layout's Prouduct id.
        assertEquals(Arrays.asList("Amoxicillin 250mg", "Pantoprazole 40mg", "Amlodipine 5mg"),
                rowTexts(list, R.id.Prouduct));
        assertTrue(text(shortItems, R.id.LUserName).startsWith("Short Item List for the Period"));
    }

    // ---- TaskActivity ----

    @Test
    public void taskActivityGreetsTheUser() throws Exception {
        // TaskActivity reads ClientLogin._task, so an empty list is set first.
        ClientLogin._task = new ArrayList<Task>();
        TaskActivity task = open(TaskActivity.class);
        // The greeting shows the firm name in lower case followed by a comma.
        assertEquals("Welcome: sreedevi medicals,", text(task, R.id.LUserName));
    }

    // ---- date conversions (year 1900 means no date) ----

    @Test
    public void dateConversionsShowNoDateAsDash() {
        String none = "1900-01-01T00:00:00";
        String date = "2024-02-05T00:00:00";

        // Built without setup, so no screen code runs and only the conversion is tested; each
        // screen and adapter formats the same date its own way.
        ClientActivity order = Robolectric.buildActivity(ClientActivity.class).get();
        assertEquals("-", order.convertExpDate(none));
        // The expiry form keeps the month and a two-digit year: 2024-02-05 becomes 02/24.
        assertEquals("02/24", order.convertExpDate(date));

        SearchProducts search = Robolectric.buildActivity(SearchProducts.class).get();
        assertEquals("-", search.convertExpDate(none));
        assertEquals("02/24", search.convertExpDate(date));

        PendingBills bills = Robolectric.buildActivity(PendingBills.class).get();
        assertEquals("-", bills.convertExpDate(none));
        // Bills show day/month/year, 05/02/2024.
        assertEquals("05/02/2024", bills.convertExpDate(date));

        SubmittedOrder submitted = Robolectric.buildActivity(SubmittedOrder.class).get();
        assertEquals("-", submitted.convertExpDate(none));
        // Submitted orders and short items show day, short month name and two-digit year,
        // 05-Feb-24.
        assertEquals("05-Feb-24", submitted.convertExpDate(date));

        ShortItemList shortList = Robolectric.buildActivity(ShortItemList.class).get();
        assertEquals("-", shortList.convertExpDate(none));
        assertEquals("05-Feb-24", shortList.convertExpDate(date));

        // Both adapters are built with empty lists and use dashes with a full year, 05-02-2024.
        OrderPlaceAdapter placed = new OrderPlaceAdapter(app(), R.layout.orderplacedinfo, new ArrayList<OrderPlaced>());
        assertEquals("-", placed.convertExpDate(none));
        assertEquals("05-02-2024", placed.convertExpDate(date));

        shortListItemAdapter shorts = new shortListItemAdapter(app(), R.layout.shortlistitemdetails, new ArrayList<shortItems>());
        assertEquals("-", shorts.convertExpDate(none));
        assertEquals("05-02-2024", shorts.convertExpDate(date));
    }
}
