/*
 * Drives the retailer's Vieworder and SendOrder screens under Robolectric and checks what they
 * list, total, delete and upload, against the local order table and the service AppTest starts.
 * Each test first writes rows with the order helper through the app's own Database, then builds a
 * screen and settles so its background reads have been applied. It then acts through AppTest's
 * long-press, tick and confirm helpers. Results are checked both on screen and by reading the
 * table back through orderWholesalerIds. ClientLogin, SendOrder and SubmittedOrder keep static
 * fields that outlive one test, so the @Before method resets them before each one.
 */
package com.Belvevel.AmruthPOPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import Models.LoginClient;
import Models.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import sqliteDatabase.Database;

/** The retailer's local orders, viewed, deleted and sent to the wholesalers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h3000dp")
public class OrdersTest extends AppTest {

    /**
     * Resets the static login, SendOrder's wholesaler index, success count and adapter, and
     * SubmittedOrder's map, so one test's ticks, counts or listed orders cannot carry into the
     * next.
     */
    @Before
    public void trialUserWithNoSendState() {
        // An unlicensed trial user, set as ClientLogin sets it.
        ClientLogin.loginClient = new LoginClient("R100", "pass100", "Sreedevi Medicals", "Aluva", "0", "O", false, "");
        SendOrder.wholesalerIndex = 0;
        SendOrder.SuccessfullCount = 0;
        SendOrder.dataAdapter = null;
        SubmittedOrder.hashMap.clear();
    }

    // ---- View order ----

    @Test
    public void viewOrderListsRowsWithTotalDeletesOneAndClearsAll() throws Exception {
        // W1 gets two rows and W2 one, and the first shown row is expected to be this first stored
        // order.
        order("Paracetamol 500mg", "P101", 25.00f, 10, "W1", "Alpha Pharma", "Kochi");
        order("Cetirizine 10mg", "P104", 16.125f, 3, "W1", "Alpha Pharma", "Kochi");
        order("Amlodipine 5mg", "P202", 38.50f, 2, "W2", "Kerala Medical Agencies", "Ernakulam");
        Vieworder screen = Robolectric.buildActivity(Vieworder.class).setup().get();
        ListView list = screen.findViewById(R.id.viewOrder);
        TextView total = screen.findViewById(R.id.OrderTotal);

        List<String> shown = rows(list);
        assertEquals(3, shown.size());
        // A row shows the product name with its spaces removed, the pack, the quantity, the
        // wholesaler name in upper case and the mrp, each followed by the separator that texts()
        // appends.
        assertTrue(shown.get(0), shown.get(0).startsWith("Paracetamol500mg | 10x10 | 10 | ALPHA PHARMA | 25.0 |"));
        // 250 + 48.375 + 77 = 375.375, shown to two decimals
        assertEquals("375.38", total.getText().toString());

        // Rows are found by their shown text, so the spaceless name is used; confirmDelete presses
        // the dialog's positive button and settles.
        longPress(list, "Cetirizine10mg");
        confirmDelete();
        shown = rows(list);
        assertEquals(2, shown.size());
        assertFalse(shown.toString().contains("Cetirizine10mg"));
        assertEquals(2, orderRows());
        // Dropping the 48.375 line leaves 250 + 77 = 327, shown as 327.0 and not to two decimals
        // like the first total.
        assertEquals("327.0", total.getText().toString());

        // Clear All has no id here, so button() finds it by its label; it is guarded by the same
        // confirm dialog.
        button(screen, "Clear All").performClick();
        confirmDelete();
        assertEquals("Orders Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // rows() returns nothing once the list is GONE, so an empty result holds whether the list
        // is hidden or simply has no rows.
        assertEquals(0, rows(list).size());
        assertEquals(0, orderRows());
    }

    @Test
    public void viewOrderTotalIsZeroOnceTheLastOrderIsDeleted() throws Exception {
        order("Paracetamol 500mg", "P101", 25.00f, 10, "W1", "Alpha Pharma", "Kochi");
        Vieworder screen = Robolectric.buildActivity(Vieworder.class).setup().get();
        TextView total = screen.findViewById(R.id.OrderTotal);
        // One order at 25 × 10 gives 250.0.
        assertEquals("250.0", total.getText().toString());

        longPress((ListView) screen.findViewById(R.id.viewOrder), "Paracetamol500mg");
        confirmDelete();
        assertEquals(0, orderRows());
        // After the last row is deleted the total reads 0.0 rather than keeping the old 250.0.
        assertEquals("0.0", total.getText().toString());
    }

    // ---- Send order ----

    @Test
    public void sendOrderSendsTheTickedWholesalerAndClearsItLocally() throws Exception {
        // W1 gets two rows and W2 one, so the supplier list has two rows and ticking W1 must send
        // only W1's two lines.
        order("Paracetamol 500mg", "P101", 25.00f, 10, "W1", "Alpha Pharma", "Kochi");
        order("Amoxicillin 250mg", "P102", 55.00f, 2, "W1", "Alpha Pharma", "Kochi");
        order("Metformin 500mg", "P203", 44.00f, 5, "W2", "Kerala Medical Agencies", "Ernakulam");
        SendOrder screen = Robolectric.buildActivity(SendOrder.class).setup().get();
        // settle waits for the screen's background read of the suppliers before the list is read.
        settle();
        ListView suppliers = screen.findViewById(R.id.tasklist);
        List<String> shown = rows(suppliers);
        assertEquals(2, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("ALPHA PHARMA, KOCHI"));
        assertTrue(shown.get(1), shown.get(1).contains("KERALA MEDICAL AGENCIES, ERNAKULAM"));

        tick(suppliers, "ALPHA PHARMA");
        // Binding the ticked Alpha into Kerala's row, as scrolling recycles rows, leaves the choice as it is.
        suppliers.getAdapter().getView(suppliers.getHeaderViewsCount(), rowWith(suppliers, "KERALA"), suppliers);
        // whoArray holds the ticked wholesaler names, and re-binding a recycled row must neither
        // add W2 nor drop W1.
        assertEquals(List.of("ALPHA PHARMA"), SendOrder.whoArray);
        // The lower list shows only the ticked wholesaler's lines, in the order they were stored.
        List<String> listed = rows(screen.findViewById(R.id.viewOrder));
        assertEquals(2, listed.size());
        assertTrue(listed.toString(), listed.get(0).contains("Paracetamol500mg") && listed.get(1).contains("Amoxicillin250mg"));
        // The total is that of all local orders: 250 + 110 + 220
        assertEquals("580.0", text(screen, R.id.OrderTotal));
        // The upload runs off the main thread, so settle waits for it and for the toast it posts.
        screen.findViewById(R.id.BtnPSubmitOrder).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("Order Sent Successfully"));
        // Only W1's rows leave the local table, and W2's unsent row stays.
        assertEquals(List.of("W2"), orderWholesalerIds());
        // The request built for the upload carries today's date at midnight in date-time form.
        assertTrue(screen.xml, screen.xml.contains("<orderdate>" + LocalDate.now() + "T00:00:00</orderdate>"));

        // The server lists the order under the wholesaler it was sent to, and nothing of the unticked one.
        SubmittedOrder placed = Robolectric.buildActivity(SubmittedOrder.class).setup().get();
        // SubmittedOrder also reads the service after it is built, so it needs settle before its
        // rows are read.
        settle();
        String orders = rows(placed.findViewById(R.id.tasklist)).toString();
        // Each listed order pairs the wholesaler's name with the spaceless product name, and W2's
        // product, which was never sent, must be absent.
        assertTrue(orders, orders.contains("Alpha Pharma | Paracetamol500mg"));
        assertFalse(orders, orders.contains("Metformin500mg"));
    }

    @Test
    public void sendOrderLongPressDeletesOneRow() throws Exception {
        order("Paracetamol 500mg", "P101", 25.00f, 10, "W1", "Alpha Pharma", "Kochi");
        order("Amoxicillin 250mg", "P102", 55.00f, 2, "W1", "Alpha Pharma", "Kochi");
        SendOrder screen = Robolectric.buildActivity(SendOrder.class).setup().get();
        settle();
        tick(screen.findViewById(R.id.tasklist), "ALPHA PHARMA");
        ListView listed = screen.findViewById(R.id.viewOrder);
        // Deleting from the send screen removes a single table row, and its toast is the singular
        // Order Deleted, unlike Clear All's.
        longPress(listed, "Amoxicillin250mg");
        confirmDelete();
        assertEquals("Order Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, orderRows());
        List<String> shown = rows(listed);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("Paracetamol500mg"));
    }

    @Test
    public void sendOrderClearAllRemovesOnlyTheTickedWholesalers() throws Exception {
        order("Paracetamol 500mg", "P101", 25.00f, 10, "W1", "Alpha Pharma", "Kochi");
        order("Metformin 500mg", "P203", 44.00f, 5, "W2", "Kerala Medical Agencies", "Ernakulam");
        SendOrder screen = Robolectric.buildActivity(SendOrder.class).setup().get();
        settle();
        ListView suppliers = screen.findViewById(R.id.tasklist);
        tick(suppliers, "ALPHA PHARMA");

        // With only W1 ticked, Clear All deletes W1's rows alone, so W2's row stays and the
        // supplier list shrinks to W2.
        screen.findViewById(R.id.BtnPClearAll).performClick();
        confirmDelete();
        assertEquals("Orders Deleted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("W2"), orderWholesalerIds());
        List<String> shown = rows(suppliers);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).contains("KERALA MEDICAL AGENCIES"));
    }

    // ---- rule: local orders are cleared only when every ticked wholesaler's upload succeeded ----

    @Test
    public void sendOrderKeepsEverythingWhenOneUploadFails() throws Exception {
        order("Paracetamol 500mg", "P101", 25.00f, 10, "W1", "Alpha Pharma", "Kochi");
        // The W9 row is the upload this test expects to fail, while W1's would succeed on its own.
        order("Cough Syrup", "X1", 40.00f, 1, "W9", "Unknown Traders", "Nowhere");
        SendOrder screen = Robolectric.buildActivity(SendOrder.class).setup().get();
        settle();
        ListView suppliers = screen.findViewById(R.id.tasklist);
        tick(suppliers, "ALPHA PHARMA");
        tick(suppliers, "UNKNOWN TRADERS");

        // Submitting twice shows that a failed round leaves nothing that lets the next press clear
        // rows: both wholesalers' rows remain after each attempt.
        for (int attempt = 0; attempt < 2; attempt++) {
            screen.findViewById(R.id.BtnPSubmitOrder).performClick();
            settle();
            assertFalse(ShadowToast.showedToast("Order Sent Successfully"));
            assertEquals(List.of("W1", "W9"), orderWholesalerIds());
        }
    }

    // ---- helpers ----

    /** A local order row, stored the way ClientActivity's Submit stores it. */
    private static void order(String name, String code, float mrp, int qty, String wid, String wholesaler, String place) {
        // The rate is 70% of the mrp and the other fields are fixed, so orders differ only in
        // name, code, mrp, quantity and wholesaler.
        Product p = new Product(name, "10x10", "NIL", mrp * 0.7f, code, "Northwind Labs", "Yes",
                wholesaler, place, wid, mrp, 5.0f, "2026-06-30");
        p.setQuantity(qty);
        Database helper = new Database(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // createProductOrder is handed an already open writable database, which this helper closes
        // afterwards.
        helper.createProductOrder(p, db);
        db.close();
    }

    /**
     * Counts rows through the same read as orderWholesalerIds, which yields one id per row.
     */
    private static int orderRows() {
        return orderWholesalerIds().size();
    }

    /** The wholesaler id of each row of the local order table. */
    private static List<String> orderWholesalerIds() {
        Database helper = new Database(RuntimeEnvironment.getApplication());
        // getOrderList gives a cursor over every local order; the loop reads its wid column from
        // first row to last and then closes it.
        Cursor c = helper.getOrderList(helper.getWritableDatabase());
        List<String> out = new ArrayList<String>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            out.add(c.getString(c.getColumnIndexOrThrow("wid")));
        }
        c.close();
        return out;
    }

    /**
     * Clicking the box, rather than calling setChecked, runs the row's own click handler, and
     * settle lets any background work it starts finish.
     */
    private static void tick(ListView suppliers, String name) throws Exception {
        ((CheckBox) rowWith(suppliers, name).findViewById(R.id.Select)).performClick();
        settle();
    }
}
