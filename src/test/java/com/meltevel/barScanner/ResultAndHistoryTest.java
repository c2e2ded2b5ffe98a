/*
 * Tests for the result screen and the history screen, run under Robolectric with the real
 * activities and database. showResult starts DisplayMessageActivity the way a scan does, and
 * savedCount reads how many records the database holds. openHistory, row and answer then drive
 * MainActivity's history list and its confirm dialogs. Preferences set through session carry into
 * the activities started later in the same test. Each test expects an empty history at its start.
 */
package com.meltevel.barScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.meltevel.barScanner.utility.Databasehelper;
import com.meltevel.barScanner.utility.MySessionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ResultAndHistoryTest {

    private Application app;
    private MySessionManager session;

    @Before
    public void setUp() {
        // EventBus.getDefault() is one static instance for the whole JVM, so sticky events posted
        // in one test would otherwise still be delivered in the next.
        EventBus.getDefault().removeAllStickyEvents();
        app = RuntimeEnvironment.getApplication();
        session = new MySessionManager(app);
    }

    /** Opens the result screen as the scanner does, with a scanned QR code holding value. */
    private DisplayMessageActivity showResult(String value) {
        // rawValue is what tvResult shows, and format QR_CODE is what makes tvType read "QR_CODE".
        Barcode barcode = new Barcode();
        barcode.rawValue = value;
        barcode.displayValue = value;
        barcode.format = Barcode.QR_CODE;
        // The barcode goes under the "result" extra, the same key ScanTest finds on the intent the
        // scanner sends.
        Intent intent = new Intent(app, DisplayMessageActivity.class).putExtra("result", barcode);
        // setup() runs create, start and resume, and the tests count saved records right after it
        // returns.
        return Robolectric.buildActivity(DisplayMessageActivity.class, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(DisplayMessageActivity a, int id) {
        // Reads through the window's decor view, so any view in the activity's window can be
        // found.
        return text(a.getWindow().getDecorView(), id);
    }

    private int savedCount() {
        // Opens its own helper on each call and closes the cursor before the database, so repeated
        // counts leave nothing open.
        Databasehelper db = new Databasehelper(app);
        db.openDataBase();
        Cursor c = db.getallBarcodeDetail();
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    private MainActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.lvDrawerMenu);
        // Position 0 is the drawer's header, so the rows count from 1: Scan, Generate Code, Scan
        // from Gallery, then History at position 4.
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        // Runs the work the click posted to the main looper, so the history list is in place
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static View row(MainActivity main, int position) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler);
        // A RecyclerView makes view holders only when it is laid out. Without the fixed 480 by 800
        // measure and layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rowCount(MainActivity main) {
        // Counts the adapter's items, not the laid-out children, so rows outside the screen are
        // counted too.
        return ((RecyclerView) main.findViewById(R.id.recycler)).getAdapter().getItemCount();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultIsShownAndSavedOnlyWithHistoryOn() {
        DisplayMessageActivity result = showResult("my value 1");
        assertEquals("QR_CODE", text(result, R.id.tvType));
        assertEquals("my value 1", text(result, R.id.tvResult));
        // Only checks that a date is shown; its exact text is compared later against the history
        // row.
        assertTrue(text(result, R.id.tvDate).length() > 0);
        // No history setting was changed, so saving is on by default.
        assertEquals(1, savedCount());

        session.setHistory(false);
        showResult("my value 2");
        // With history off, the second result is shown but the count stays at 1.
        assertEquals(1, savedCount());
    }

    @Test
    public void copySwitchPutsValueOnClipboard() {
        session.setCopyToClipboard(true);
        showResult("copied value");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied value", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void urlSwitchOpensWebUrlButNotText() {
        session.setOpenUrl(true);
        Intent view = shadowOf(showResult("http://example.com/page")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/page", view.getDataString());

        // Text that is not a URL starts no activity even with the URL switch on.
        assertNull(shadowOf(showResult("plain text")).getNextStartedActivity());
    }

    @Test
    public void backFromNewResultStartsScanner() {
        DisplayMessageActivity result = showResult("back value");
        result.findViewById(R.id.ibBack).performClick();
        Intent next = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A new result goes back by starting the scanner and finishing itself.
        assertTrue(result.isFinishing());
    }

    @Test
    public void historyListsResultsAndOpensOneWithoutSavingAgain() {
        // The shown dates are kept so the history rows can be checked against them.
        String firstDate = text(showResult("first value"), R.id.tvDate);
        String secondDate = text(showResult("second value"), R.id.tvDate);
        MainActivity main = openHistory();

        assertEquals(2, rowCount(main));
        View newest = row(main, 0);
        assertEquals("QR_CODE", text(newest, R.id.tvType));
        // Row 0 holds the second scan, so the list is newest first.
        assertEquals(secondDate, text(newest, R.id.tvDate));
        assertEquals("second value", text(newest, R.id.tvResult));

        // Row 1 is the older record, "first value".
        row(main, 1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The "Display" extra marks a record opened from history, and the count staying at 2 shows
        // that opening it saves nothing.
        assertTrue(open.getBooleanExtra("Display", false));
        DisplayMessageActivity record = Robolectric.buildActivity(DisplayMessageActivity.class, open).setup().get();
        assertEquals("first value", text(record, R.id.tvResult));
        assertEquals(firstDate, text(record, R.id.tvDate));
        assertEquals(2, savedCount());

        // Clears the intents recorded so far, so the check below sees only what onBackPressed
        // starts.
        shadowOf(app).clearNextStartedActivities();
        record.onBackPressed();
        assertTrue(record.isFinishing());
        // Back from a history record only finishes; unlike a new result, it does not start the
        // scanner.
        assertNull(shadowOf(record).getNextStartedActivity());
    }

    @Test
    public void longPressYesDeletesThatRow() {
        showResult("kept value");
        showResult("dropped value");
        MainActivity main = openHistory();

        // A finger held on the row: the long press alone acts, and no click opens the record.
        View row = row(main, 0);
        // Clears earlier recorded starts, so the null check below shows that the long press opened
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Holding for one second, past the long-press timeout, fires the long press before the
        // finger lifts at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);

        // Row 0 was the newest, "dropped value", so only "kept value" is left.
        assertEquals(1, savedCount());
        assertEquals(1, rowCount(main));
        assertEquals("kept value", text(row(main, 0), R.id.tvResult));
    }

    @Test
    public void toolbarDeleteAllEmptiesHistoryOnYesOnly() {
        showResult("one");
        showResult("two");
        MainActivity main = openHistory();
        // In the history screen, ibLRight1 is the delete-all icon.
        View delete = main.findViewById(R.id.ibLRight1);

        delete.performClick();
        // Answering no leaves both records, both rows and the icon as they were.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, savedCount());
        assertEquals(2, rowCount(main));
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, savedCount());
        assertEquals(0, rowCount(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvNoData).getVisibility());
        // Once the history is empty, the no-data text shows and the delete icon is hidden.
        assertEquals(View.GONE, delete.getVisibility());
    }
}
