/*
 * Robolectric tests walk the distributor side through the real activities: EnterClient stores a
 * distributor ID and opens MainActivity, SalesmanLogin checks the salesman,
 * SalesmanCustomerActivity picks a customer and SalesmanActivity builds and submits the order.
 * Each later screen is built from the intent the earlier one started, so whatever that intent
 * carries is exercised. Screens also share static fields: noSession clears them before each test,
 * and salesmanSession sets them when a test starts partway along. Kept order rows are checked both
 * on screen and in SQLite through the Database helper. holdTasks and runOnWorker let a test change
 * things between starting a background search and running it.
 */
package com.Belvevel.AmruthPOPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import Models.Customer;
import Models.LoginSalesman;
import Models.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sqliteDatabase.Database;

/** The distributor side, from the distributor ID to the salesman's order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h3000dp")
public class SalesmanTest extends AppTest {

    @Before
    public void noSession() {
        // Static fields outlive a single test, so every test starts with no client, salesman,
        // distributor or chosen customer, and with an empty login error.
        ClientLogin.loginClient = null;
        SalesmanLogin.loginSalesman = null;
        SalesmanLogin.error_message = "";
        MainActivity.distributorName = null;
        SalesmanCustomerActivity.customer = null;
    }

    // ---- distributor ID ----

    @Test
    public void distributorIdIsAskedForOnceThenHomeOpensStraightAway() throws Exception {
        // With nothing typed, saving only toasts and starts no screen.
        EnterClient first = Robolectric.buildActivity(EnterClient.class).setup().get();
        first.findViewById(R.id.btn_save).performClick();
        assertEquals("Enter Distributor", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        // A typed ID opens MainActivity, finishes EnterClient and leaves exactly one stored row;
        // storedDistributor asserts that count.
        type(first, R.id.et_distributorID, "D1");
        first.findViewById(R.id.btn_save).performClick();
        nextIntent(first, MainActivity.class);
        assertTrue(first.isFinishing());
        assertEquals("D1", storedDistributor());

        // A second launch finds the stored ID and goes on to MainActivity without any click.
        EnterClient again = Robolectric.buildActivity(EnterClient.class).setup().get();
        nextIntent(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    // ---- the distributor side as a salesman goes through it ----

    @Test
    public void salesmanTakesAnOrderFromDistributorIdToSubmit() throws Exception {
        EnterClient enter = Robolectric.buildActivity(EnterClient.class).setup().get();
        type(enter, R.id.et_distributorID, "D1");
        enter.findViewById(R.id.btn_save).performClick();
        MainActivity home = next(enter, MainActivity.class);

        home.findViewById(R.id.salesmanLogin).performClick();
        SalesmanLogin login = next(home, SalesmanLogin.class);
        // The login screen reads the distributor ID stored by EnterClient rather than taking it
        // from the user.
        assertEquals("D1", ((TextView) login.findViewById(R.id.disributorName)).getText().toString());
        type(login, R.id.salesmanID, "S1");
        type(login, R.id.salesmanPassword, "spass1");
        login.findViewById(R.id.BtnSLogin).performClick();
        settle();
        // A successful login fills the static session that the later screens read, so both values
        // are checked before going on.
        assertEquals("S1", SalesmanLogin.loginSalesman.getRepID());
        assertEquals("D1", MainActivity.distributorName);

        SalesmanCustomerActivity customers = next(login, SalesmanCustomerActivity.class);
        // The search is expected to match regardless of case ("medical" finds "Medicals") and to
        // list the two customers in this order.
        type(customers, R.id.customerSelection, "medical");
        settle();
        ListView customerList = customers.findViewById(R.id.customerlist);
        List<String> found = rows(customerList);
        assertEquals(2, found.size());
        assertTrue(found.toString(), found.get(0).contains("Anand Medicals") && found.get(1).contains("City Medical Store"));
        click(customerList, "City Medical Store");
        // The expected detail text differs in case from the row text clicked just before, so the
        // test pins the name exactly as the detail view shows it.
        assertEquals("City medical store", text(customers, R.id.CustomerNameText));
        assertEquals("Kochi", text(customers, R.id.CustomerLocationtext));
        assertTrue(customers.findViewById(R.id.BtnPSubmitOrder).isShown());

        customers.findViewById(R.id.BtnPSubmitOrder).performClick();
        // The intent is kept so the order screen can be built again from it later and show what it
        // then holds.
        Intent orderScreen = nextIntent(customers, SalesmanActivity.class);
        SalesmanActivity order = Robolectric.buildActivity(SalesmanActivity.class, orderScreen).setup().get();
        type(order, R.id.productSelection, "amox");
        settle();
        ListView products = order.findViewById(R.id.tasklist);
        found = rows(products);
        assertEquals(1, found.size());
        assertTrue(found.get(0), found.get(0).contains("Amoxyclav 625mg"));
        click(products, "Amoxyclav 625mg");
        assertEquals("Amoxyclav 625mg", text(order, R.id.productNameText));
        assertEquals("182.5", text(order, R.id.productRatetext));

        // Add stores the row in SQLite at once, before any submit, so the row count is already
        // one.
        type(order, R.id.productQuantitytext, "3");
        order.findViewById(R.id.BtnPAdd).performClick();
        assertEquals(1, repOrderRows());
        ListView ordered = order.findViewById(R.id.productOrderlist);
        found = rows(ordered);
        assertEquals(1, found.size());
        assertTrue(found.get(0), found.get(0).contains("G04") && found.get(0).contains("Amoxyclav 625mg") && found.get(0).contains("3"));

        order.findViewById(R.id.BtnPSubmitOrder).performClick();
        settle();
        assertEquals("Order Submitted Successfully", ShadowToast.getTextOfLatestToast());
        // LocalDate.now() prints as year-month-day, so the submitted XML must carry today at
        // midnight in that form.
        assertTrue(order.xml, order.xml.contains("<OrderDate>" + LocalDate.now() + "T00:00:00</OrderDate>"));
        // A fresh screen from the same intent shows no rows and the table is empty, so a
        // successful submit removes the kept rows.
        SalesmanActivity reopened = Robolectric.buildActivity(SalesmanActivity.class, orderScreen).setup().get();
        assertEquals(0, rows(reopened.findViewById(R.id.productOrderlist)).size());
        assertEquals(0, repOrderRows());
    }

    // ---- login errors ----

    @Test
    public void salesmanLoginRefusesWrongPasswordAndUnknownSalesman() throws Exception {
        // The ID is stored directly so the login screen can be opened without going through
        // EnterClient.
        storeDistributor("D1");
        SalesmanLogin login = Robolectric.buildActivity(SalesmanLogin.class).setup().get();

        type(login, R.id.salesmanID, "S1");
        type(login, R.id.salesmanPassword, "wrong");
        login.findViewById(R.id.BtnSLogin).performClick();
        settle();
        // A wrong password and an unknown salesman give different toasts; in neither case is a
        // screen started or a session set.
        assertEquals("Invalid UserName/Password", ShadowToast.getTextOfLatestToast());

        type(login, R.id.salesmanID, "S9");
        type(login, R.id.salesmanPassword, "spass1");
        login.findViewById(R.id.BtnSLogin).performClick();
        settle();
        assertEquals("This Distributor ID does not Exists", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SalesmanLogin.loginSalesman);
    }

    // ---- no customer picked ----

    @Test
    public void orderNeedsACustomer() {
        // A session without a customer: submitting must be refused before any order screen starts.
        salesmanSession();
        SalesmanCustomerActivity customers = Robolectric.buildActivity(SalesmanCustomerActivity.class).setup().get();
        customers.findViewById(R.id.BtnPSubmitOrder).performClick();
        assertEquals("Select Customer to Proceed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(customers).getNextStartedActivity());
    }

    @Test
    public void shownCustomersStayAsTheyAreWhileTheNextSearchRuns() throws Exception {
        salesmanSession();
        SalesmanCustomerActivity customers = Robolectric.buildActivity(SalesmanCustomerActivity.class).setup().get();
        type(customers, R.id.customerSelection, "medical");
        settle();
        ListView customerList = customers.findViewById(R.id.customerlist);
        assertEquals(2, rows(customerList).size());

        // From here the next search is queued instead of run, so it is still waiting when the
        // typed text changes to "anand".
        List<Runnable> held = holdTasks();
        type(customers, R.id.customerSelection, "anand");
        runOnWorker(held);
        // After the held search has run, the adapter reports three entries while only one row, the
        // Anand match, is found on screen; both counts are pinned.
        assertEquals(3, customerList.getAdapter().getCount());
        List<String> found = rows(customerList);
        assertEquals(1, found.size());
        assertTrue(found.get(0), found.get(0).contains("Anand Medicals"));
    }

    // ---- kept rows, deleted one by one or all at once ----

    @Test
    public void keptOrderRowsAreDeletedOneByOneOrAllAtOnce() throws Exception {
        salesmanSession();
        SalesmanCustomerActivity.customer = new Customer("Anand Medicals", "Kochi", "C01");
        Database helper = new Database(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Two rows (quantities 2 and 5) are written straight to SQLite so the order screen shows
        // them as soon as it opens.
        helper.createRProduct(new Product("Paracetamol 650mg", "10x15", "G01"), 2, db);
        helper.createRProduct(new Product("Vitamin C 500mg", "10x10", "G03"), 5, db);
        db.close();

        SalesmanActivity order = Robolectric.buildActivity(SalesmanActivity.class).setup().get();
        ListView ordered = order.findViewById(R.id.productOrderlist);
        assertTrue(ordered.isShown());
        assertEquals(2, rows(ordered).size());

        // A long press and then the confirmation remove only the pressed row, both from the list
        // and from the table.
        longPress(ordered, "Vitamin C 500mg");
        confirmDelete();
        List<String> left = rows(ordered);
        assertEquals(1, left.size());
        assertTrue(left.get(0), left.get(0).contains("Paracetamol 650mg"));
        assertEquals(1, repOrderRows());

        // Clear All, once confirmed, empties both the list and the table.
        order.findViewById(R.id.BtnPClearAll).performClick();
        confirmDelete();
        assertEquals(0, rows(ordered).size());
        assertEquals(0, repOrderRows());
    }

    @Test
    public void lostNetworkIsToldAndKeepsTheRowsAfterAnEarlierSubmit() throws Exception {
        salesmanSession();
        SalesmanCustomerActivity.customer = new Customer("Anand Medicals", "Kochi", "C01");
        SalesmanActivity order = Robolectric.buildActivity(SalesmanActivity.class).setup().get();
        type(order, R.id.productSelection, "amox");
        settle();
        click(order.findViewById(R.id.tasklist), "Amoxyclav 625mg");
        type(order, R.id.productQuantitytext, "2");
        order.findViewById(R.id.BtnPAdd).performClick();
        // This first submit succeeds and empties the kept rows, so any row counted afterwards was
        // added after it.
        order.findViewById(R.id.BtnPSubmitOrder).performClick();
        settle();
        assertEquals("Order Submitted Successfully", ShadowToast.getTextOfLatestToast());

        // The search for "para" is held so that the network can be cut before the request runs.
        List<Runnable> held = holdTasks();
        type(order, R.id.productSelection, "para");
        networkDown();
        runOnWorker(held);
        // The held task's result is posted to the main looper, so the toast appears only once the
        // looper is idled.
        shadowOf(getMainLooper()).idle();
        assertEquals("Network Connection Error", ShadowToast.getTextOfLatestToast());

        type(order, R.id.productQuantitytext, "1");
        order.findViewById(R.id.BtnPAdd).performClick();
        // The earlier network toast is cleared, so the next check sees only a toast raised by the
        // failed submit.
        ShadowToast.reset();
        order.findViewById(R.id.BtnPSubmitOrder).performClick();
        settle();
        assertEquals("Network Connection Error", ShadowToast.getTextOfLatestToast());
        // The failed submit keeps the one row added after the first submit, both in SQLite and on
        // screen.
        assertEquals(1, repOrderRows());
        assertEquals(1, rows(order.findViewById(R.id.productOrderlist)).size());
    }

    // ---- helpers ----

    /** Holds the tasks started from now on, so the test can change things before they run. */
    private static List<Runnable> holdTasks() {
        // Each task handed to the executor is added to this list instead of being run; the
        // override stays for every task started later in the test.
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks on a worker thread; what they leave for the UI thread waits for the looper. */
    private void runOnWorker(List<Runnable> held) throws Exception {
        // Each thread is joined before the next one starts, so the held tasks run one at a time,
        // off the main thread and in the order they were queued.
        for (Runnable r : held) {
            Thread worker = new Thread(r);
            worker.start();
            worker.join();
        }
        setUpAppTest();
    }

    /** What SalesmanLogin sets for the screens after it. */
    private static void salesmanSession() {
        // The same static values a successful login leaves behind, for tests that open later
        // screens directly.
        SalesmanLogin.loginSalesman = new LoginSalesman("S1", "D1", "Suresh Kumar", "spass1");
        MainActivity.distributorName = "D1";
    }

    private static void storeDistributor(String id) {
        Database helper = new Database(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The helper's database is closed after the write, so screens opened afterwards read the
        // row from their own connection.
        helper.createDistributorID(id, db);
        db.close();
    }

    private static String storedDistributor() {
        Database helper = new Database(RuntimeEnvironment.getApplication());
        Cursor c = helper.getDistributorID(helper.getWritableDatabase());
        // Exactly one stored row is required, so saving the ID twice would fail here.
        assertEquals(1, c.getCount());
        String id = c.getString(c.getColumnIndexOrThrow("distributorId"));
        c.close();
        return id;
    }

    /** The current salesman's rows for the current customer kept in SQLite. */
    private static int repOrderRows() {
        Database helper = new Database(RuntimeEnvironment.getApplication());
        Cursor c = helper.GetRepsOrder(helper.getWritableDatabase());
        // Counts every row the helper's query returns; the cursor is closed before returning.
        int count = c.getCount();
        c.close();
        return count;
    }

    private static Intent nextIntent(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next screen started, and null when none was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // The screen is built from the captured intent and taken through setup (create, start,
        // resume, visible), as the app would open it.
        return Robolectric.buildActivity(screen, nextIntent(from, screen)).setup().get();
    }

    private static void click(ListView list, String text) {
        // performItemClick calls the list's item click listener with the row's position and id, as
        // a tap would; the row must be a child the list has laid out.
        View row = rowWith(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

}
