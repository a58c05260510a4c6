package com.Belvevel.AmruthPOPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared by the tests: the service stand-in, AsyncTask waits and screen texts. */
public abstract class AppTest {

    /**
     * One thread runs every AsyncTask in turn, so tasks never overlap and finish in the order they
     * were handed over. It is static, so one thread serves every test in the JVM.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();
    /**
     * Counts tasks handed to SERIAL that have not finished yet. settle waits for this to reach
     * zero.
     */
    private static final AtomicInteger PENDING = new AtomicInteger();

    /** Starts stubs/ServiceStandIn.java on the port of service.url, once per JVM. */
    public static synchronized void startStandIn() throws Exception {
        // The service.url system property must be set and must name a port. Without a port,
        // getPort gives -1.
        int port = URI.create(System.getProperty("service.url")).getPort();
        // Something already listening on the port, such as a service started by an earlier test
        // class in this JVM, is reused.
        if (listening(port)) {
            return;
        }
        // Runs the single-file source with the same JVM as the tests. The path is relative to the
        // working directory.
        final Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/ServiceStandIn.java", String.valueOf(port)).inheritIO().start();
        // Destroys the child process when the test JVM exits, so the port is not left held.
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        // Waits about 600 × 100 ms = 60 s for the port. If it never opens, nothing fails here; the
        // first request fails instead.
        for (int i = 0; i < 600 && !listening(port); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening(int port) {
        // Any failure to connect, including the 200 ms timeout, counts as not listening.
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void setUpAppTest() throws Exception {
        startStandIn();
        // AsyncTasks still run off the main thread, one at a time, but counted so tests can wait.
        ShadowPausedAsyncTask.overrideExecutor(r -> {
            // The counter goes up before the task is queued, so settle never sees zero while a
            // task is still waiting in the queue.
            PENDING.incrementAndGet();
            SERIAL.execute(() -> {
                try {
                    r.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        });
    }

    /** Runs the main looper until no AsyncTask is left running and their results are applied. */
    public static void settle() throws InterruptedException {
        // Gives up after 20 s of wall time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling the main looper applies whatever finished tasks posted to it, such as
            // onPostExecute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (PENDING.get() == 0) {
                // A second idle with the count still at zero catches a task started by a result
                // that was just applied.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (PENDING.get() == 0) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("background work did not finish");
            }
            // The short sleep gives the background thread time to progress between checks.
            Thread.sleep(10);
        }
    }

    /** The texts a person sees on a screen: visible texts, and hints of empty fields. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // An empty EditText contributes its hint, because that is what a person sees.
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? t.getHint() : t.getText();
            if (s != null && s.length() > 0) {
                // Texts are joined with " | ", and the tests match on that separator.
                sb.append(s).append(" | ");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Takes the network away for the rest of the test, as the screens' network checks see it. */
    public static void networkDown() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the list's laid-out rows, header left out; none while the list is gone. */
    public static List<String> rows(ListView list) {
        // Lays the rows out first, so the children reflect the adapter's current data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<String>();
        if (list.getVisibility() == View.GONE) {
            return out;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i holds adapter position getFirstVisiblePosition() + i. Positions below the
            // header count are header rows.
            if (list.getFirstVisiblePosition() + i >= list.getHeaderViewsCount()) {
                out.add(texts(list.getChildAt(i)));
            }
        }
        return out;
    }

    public static View rowWith(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getFirstVisiblePosition() + i >= list.getHeaderViewsCount()
                    && texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists the rows that were found, to make the failure easier to read.
        throw new AssertionError("no row with " + text + " in " + rows(list));
    }

    /** Long-presses the row showing text, as the list's own long-click handler gets it. */
    public static void longPress(ListView list, String text) {
        View row = rowWith(list, text);
        // The position is the list's own, headers included, which is what a real long-press
        // passes.
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
    }

    public static void confirmDelete() throws Exception {
        Button delete = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE);
        // Checks that the latest dialog is the delete confirmation before pressing it.
        assertEquals("Delete?", delete.getText().toString());
        delete.performClick();
        settle();
    }

    /** A button found by its word, for the buttons that have only an onClick handler. */
    public static View button(Activity a, String word) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches substrings and ignores case, so the exact button text is
        // compared below.
        a.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(word)) {
                return v;
            }
        }
        throw new AssertionError("no button " + word);
    }
}
