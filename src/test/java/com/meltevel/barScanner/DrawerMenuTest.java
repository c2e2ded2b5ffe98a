/*
 * Robolectric tests of MainActivity's drawer menu. They tap drawer rows by position and check the
 * screen title, the row selection marker, whether the scanner (topLayout) or the content frame
 * (flContent) shows, the intents started, camera preview and release, and the rate dialog on back.
 * setUp clears sticky EventBus events, grants camera and storage permissions, registers one
 * back-facing camera and opens the preferences file that holds the start count and rate opt-out,
 * so every test begins from the same state. The rows used are 1 for the scanner, 2 to 5 for other
 * screens, with 4 as History and 5 as settings, 6 for share and 7 for quit.
 */
package com.meltevel.barScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltevel.barScanner.generatecode.DisplayCodeActivity;
import com.meltevel.barScanner.utility.MySessionManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {

    private Application app;
    /**
     * The same file MainActivity keeps START_COUNT and IS_RATE_IGNORED in; the rate tests read and
     * seed it directly.
     */
    private SharedPreferences prefs;

    /** Keeps the camera the scanner opens. */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        /**
         * Static, so the test can reach the camera after the activity opened it; each open call
         * replaces the value.
         */
        static Camera last;

        @Implementation
        protected static Camera open(int id) {
            // Delegates to ShadowCamera.open so the returned camera behaves as usual and only the
            // reference is recorded.
            return last = ShadowCamera.open(id);
        }
    }

    @Before
    public void setUp() {
        // The default EventBus is process-wide, so sticky events from one test would otherwise
        // reach the next test's activity.
        EventBus.getDefault().removeAllStickyEvents();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric reports no cameras until one is added; this registers id 0 as back-facing.
        ShadowCamera.addCameraInfo(0, info);
        // Mode 0 is MODE_PRIVATE.
        prefs = app.getSharedPreferences("EMO_KEY", 0);
    }

    private static void idle() {
        // Runs every task queued on the main looper up to the current clock time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the drawer's slide: it steps on drawn frames, and Robolectric draws none. */
    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Advancing the clock alone does not move the drawer, so computeScroll is called to carry
        // the slide to its end before the queued work runs.
        drawer.computeScroll();
        idle();
    }

    private static void tap(MainActivity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.lvDrawerMenu);
        // Builds a real row view from the adapter so the click listener receives one; the position
        // is also passed as the item id.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        idle();
    }

    private static boolean selected(MainActivity main, int position) {
        ListView drawer = (ListView) main.findViewById(R.id.lvDrawerMenu);
        // Builds a fresh row view, so the result reflects the adapter's current selection state
        // rather than an old view.
        return drawer.getAdapter().getView(position, null, drawer).findViewById(R.id.selecter_view)
                .getVisibility() == View.VISIBLE;
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txtTitle)).getText().toString();
    }

    private static boolean checked(MainActivity main, int id) {
        return ((SwitchCompat) main.findViewById(id)).isChecked();
    }

    private static MainActivity launch() {
        // setup takes the activity through create, start, resume and becoming visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    @Test
    public void settingsShowStoredValuesAndStoreChanges() {
        // Reads the same preferences the switches write, so it sees changes made by the taps
        // below.
        MySessionManager session = new MySessionManager(app);
        MainActivity main = launch();
        tap(main, 5);
        assertEquals("App Settings", title(main));
        // On fresh preferences four switches start on and the URL switch starts off.
        assertTrue(checked(main, R.id.swSound) && checked(main, R.id.swCopy)
                && checked(main, R.id.swHistory) && checked(main, R.id.swFocus));
        assertFalse(checked(main, R.id.swUrl));

        main.findViewById(R.id.swSound).performClick();
        main.findViewById(R.id.swUrl).performClick();
        assertFalse(session.isPlaySound());
        assertTrue(session.isOpenUrl());

        // Leaving and reopening settings builds new switches, so their state must come from what
        // was stored.
        main.onBackPressed();
        tap(main, 5);
        assertFalse(checked(main, R.id.swSound));
        assertTrue(checked(main, R.id.swUrl));
    }

    @Test
    public void shareStartsChooserWithStoreLink() {
        MainActivity main = launch();
        tap(main, 6);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share " + app.getString(R.string.app_name) + " application via",
                chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // endsWith because the shared text has words before the store link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=com.meltevel.barScanner"));
    }

    @Test
    @Config(shadows = OpenedCamera.class)
    public void quitFinishesAndReleasesCamera() {
        // The controller is kept so the test can drive pause, resume and destroy itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The preview's surface (its first child) becomes ready.
        SurfaceView surface = (SurfaceView) ((ViewGroup) main.findViewById(R.id.preview)).getChildAt(0);
        FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric never creates the surface, so each registered callback's surfaceCreated is
        // called to start the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        assertTrue(shadowOf(OpenedCamera.last).isPreviewing());

        // Back from the background on History, the camera stays off until the scanner shows.
        tap(main, 4);
        // Pausing and resuming while History shows must not restart the preview.
        controller.pause().resume();
        idle();
        assertFalse(shadowOf(OpenedCamera.last).isPreviewing());
        main.onBackPressed();
        idle();
        // The camera previewing now is the one the later destroy must release.
        Camera camera = OpenedCamera.last;
        assertTrue(shadowOf(camera).isPreviewing());

        tap(main, 7);
        assertTrue(main.isFinishing());
        // Finishing alone runs no lifecycle callbacks in Robolectric, so the controller drives
        // pause, stop and destroy to reach the release.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void backReturnsToScannerClosesDrawerAndExits() {
        MainActivity main = launch();
        // For each of rows 2 to 5, back must return to the scanner with row 1 selected and the
        // content frame hidden.
        for (int position = 2; position <= 5; position++) {
            tap(main, position);
            assertTrue(selected(main, position));
            assertEquals(View.GONE, main.findViewById(R.id.topLayout).getVisibility());
            assertEquals(View.VISIBLE, main.findViewById(R.id.flContent).getVisibility());
            main.onBackPressed();
            idle();
            assertEquals(app.getString(R.string.app_name), title(main));
            assertTrue(selected(main, 1) && !selected(main, position));
            assertEquals(View.VISIBLE, main.findViewById(R.id.topLayout).getVisibility());
            assertEquals(View.GONE, main.findViewById(R.id.flContent).getVisibility());
        }

        // History and the code screen asked for an interstitial; the stand-in never shows one.
        Intent code = new Intent(app, DisplayCodeActivity.class).putExtra("type", "CODE_128").putExtra("text", "ad");
        // Launches the code screen with a CODE_128 type and the text "ad".
        Robolectric.buildActivity(DisplayCodeActivity.class, code).setup();
        assertNull(ShadowDialog.getLatestDialog());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        // The back button in the top bar opens the drawer.
        main.findViewById(R.id.ibBack).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, back only closes it and leaves the activity running.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        // A second back on the scanner finishes at once; a fresh install is below the count that
        // shows the rate dialog.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogOnThirdLaunchOnly() {
        launch();
        // A first launch leaves START_COUNT at 2, so each later launch adds one.
        assertEquals(2, prefs.getInt("START_COUNT", 0));
        MainActivity second = launch();
        // The second launch (count 3) finishes on back without a dialog.
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity third = launch();
        // At count 4 back shows the rate dialog instead of finishing.
        assertEquals(4, prefs.getInt("START_COUNT", 0));
        third.onBackPressed();
        assertFalse(third.isFinishing());
        // "Not now" finishes the activity but stores no opt-out.
        answer(DialogInterface.BUTTON_NEUTRAL, "Not now");
        assertTrue(third.isFinishing());
        assertFalse(prefs.getBoolean("IS_RATE_IGNORED", false));
    }

    /** Launches MainActivity as its START_COUNT-th start and presses back on the scanner. */
    private MainActivity rateAt(int count) {
        // Stores one less because the launch adds one; rateAt(8) stores 7 and the launch makes it
        // 8.
        prefs.edit().putInt("START_COUNT", count - 1).commit();
        MainActivity main = launch();
        main.onBackPressed();
        return main;
    }

    /**
     * Checks that the newest dialog is showing and that the button has the expected label before
     * clicking it.
     */
    private static void answer(int which, String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(label, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void rateAndNeverStoreTheOptOut() {
        MainActivity rate = rateAt(8);
        // Rating stores the opt-out and opens the store page.
        answer(DialogInterface.BUTTON_POSITIVE, "Rate 5\u2605");
        assertTrue(prefs.getBoolean("IS_RATE_IGNORED", false));
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.meltevel.barScanner", store.getDataString());

        // Cleared so the second run starts with no stored opt-out.
        prefs.edit().remove("IS_RATE_IGNORED").commit();
        MainActivity never = rateAt(12);
        answer(DialogInterface.BUTTON_NEGATIVE, "Never");
        assertTrue(prefs.getBoolean("IS_RATE_IGNORED", false));
        // "Never" both stores the opt-out and finishes the activity.
        assertTrue(never.isFinishing());
    }
}
