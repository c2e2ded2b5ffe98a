/*
 * Robolectric tests of the scan-from-gallery screen. A ContentProvider registered under the
 * MediaStore authority serves rows the test sets, the ImagesMedia shadow decodes real files
 * written by image(), and openGallery launches MainActivity and taps drawer row 3. The tests read
 * the gallery fragment's private arrayListMedia to check grid order, change it through the
 * toolbar's sort popup, and tap grid cells to start a scan. setUp makes AsyncTask work run at once
 * on the calling thread; one test queues it instead to choose when background work runs. The last
 * test checks that a storage denial leaves the content frame empty and hidden.
 */
package com.meltevel.barScanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meltevel.barScanner.mygallary.MediaInfoPojo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Scan from Gallery: the media store's images in the grid, their order, and the scan of a tap. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryTest.ImagesMedia.class)
public class GalleryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openGallery; grid, sortBy and tap need it.
     */
    private MainActivity main;

    /** The media store: rows in title order, as the fragment's query asks. */
    public static class Images extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; each row holds values for the
         * seven columns in the order query declares them.
         */
        static Object[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The query's arguments are not used: rows come back in array order, which each test
            // fills already in title order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** getBitmap as Android 9 ran it: it decodes the file (Robolectric's gives a blank stub). */
    @Implements(MediaStore.Images.Media.class)
    public static class ImagesMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // Reads the file behind the uri through the resolver and closes the stream after
            // decoding.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        // doInBackground runs immediately on the thread that executes the task; results still
        // reach the UI through the main looper, which idle drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A white PNG, holding a QR code of the text when there is one. */
    private File image(String name, String text) throws Exception {
        // With no text the bitmap stays all white; otherwise ZXing encodes a 300 by 300 QR matrix.
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        int[] pixels = new int[300 * 300];
        for (int i = 0; i < pixels.length; i++) {
            // Index i maps to x = i % 300 and y = i / 300, row by row as setPixels reads it with
            // stride 300; i = 301 is pixel (1, 1).
            pixels[i] = qr != null && qr.get(i % 300, i / 300) ? Color.BLACK : Color.WHITE;
        }
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, 300, 0, 0, 300, 300);
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void openGallery() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.lvDrawerMenu)).performItemClick(null, 3, 3);
        idle();
    }

    /** The grid's files, in the order the grid shows them. */
    private List<String> grid() {
        Fragment gallery = main.getSupportFragmentManager().findFragmentById(R.id.flContent);
        List<String> paths = new ArrayList<>();
        // arrayListMedia is private to the fragment, so it is read through reflection.
        for (MediaInfoPojo media : ReflectionHelpers.<List<MediaInfoPojo>>getField(gallery, "arrayListMedia")) {
            paths.add(media.getFilePath());
        }
        return paths;
    }

    /** Opens the toolbar's sort menu and picks Time (0) or Location (1). */
    private void sortBy(int item) {
        // The first right-hand toolbar button opens the sort popup.
        main.findViewById(R.id.ibLRight1).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, item, item);
        idle();
    }

    private void tap(int position) {
        RecyclerView recycler = (RecyclerView) main.findViewById(R.id.recycler);
        // The holder exists only for laid-out cells; the click goes to the cell's photo view.
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo).performClick();
        idle();
    }

    @Test
    public void gridListsSortsAndScansTappedImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String plain = image("plain.png", null).getPath();
        String qr = image("qr.png", "picked from the gallery").getPath();
        Images.rows = new Object[][]{{1, plain, "a", "image/png", 1000L, null, null},
                {2, qr, "b", "image/png", 2000L, null, null}};
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        openGallery();

        // The grid opens newest first by DATE_TAKEN.
        assertEquals(Arrays.asList(qr, plain), grid());
        // Choosing the same sort again flips it: Time goes to oldest first and back, while
        // Location, with no coordinates on either row, gives load order and then its reverse.
        sortBy(0);
        assertEquals(Arrays.asList(plain, qr), grid());
        sortBy(0);
        assertEquals(Arrays.asList(qr, plain), grid());
        sortBy(1);
        assertEquals(Arrays.asList(plain, qr), grid());
        sortBy(1);
        assertEquals(Arrays.asList(qr, plain), grid());

        // Cell 1 is the plain image: with no code found, a toast with a custom view appears and
        // nothing is started.
        tap(1);
        assertNotNull(ShadowToast.getLatestToast().getView());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Cell 0 holds the QR code, so the scan starts DisplayMessageActivity with the decoded
        // Barcode and finishes MainActivity.
        tap(0);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayMessageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("picked from the gallery", ((Barcode) started.getParcelableExtra("result")).rawValue);
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadHandsOverOnMainThreadSortsNumbersAndScanOutlivesGallery() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Runnable> background = new ArrayList<>();
        // Background work now goes into this list and runs only when the test calls it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Eleven images in load order, taken from 1973 (12-digit milliseconds) to 2004 (13 digits).
        List<String> loadOrder = new ArrayList<>();
        Images.rows = new Object[11][];
        for (int i = 0; i < 11; i++) {
            // Only img0 holds a code; the others are empty files, and createNewFile on img0 just
            // returns false because the file exists.
            File file = i == 0 ? image("img0.png", "left behind") : new File(app.getFilesDir(), "img" + i + ".png");
            file.createNewFile();
            loadOrder.add(file.getPath());
            // Dates rise with the index: i = 8 gives 900,000,000,000 and i = 9 gives
            // 1,000,000,000,000, so only a numeric comparison puts i = 9 after i = 8.
            Images.rows[i] = new Object[]{i, file.getPath(), "t" + i, "image/png", (i + 1) * 100_000_000_000L, null, null};
        }
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        openGallery();
        // Runs the media load's background work; its result is still waiting on the main looper.
        background.remove(0).run();
        // The grid's list changes only when the loaded rows reach the main thread.
        assertTrue(grid().isEmpty());
        idle();
        // Dates grow with load order, so newest first is load order reversed.
        List<String> newestFirst = new ArrayList<>(loadOrder);
        Collections.reverse(newestFirst);
        assertEquals(newestFirst, grid());
        sortBy(1);
        // Location with no coordinates falls back to load order, which puts img0 at cell 0.
        assertEquals(loadOrder, grid());

        // The scan finishes after the user has left the gallery for History.
        tap(0);
        ((ListView) main.findViewById(R.id.lvDrawerMenu)).performItemClick(null, 4, 4);
        idle();
        // Runs the queued scan after the gallery is gone; nothing may be started and MainActivity
        // must keep running.
        background.remove(0).run();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void galleryStaysClosedWhenStorageIsDenied() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        openGallery();
        // Reports the storage request as refused, as the system would after the user declines.
        main.onRequestPermissionsResult(104, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();

        // After the refusal no fragment is attached and the content frame stays hidden.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.flContent));
        assertEquals(View.GONE, main.findViewById(R.id.flContent).getVisibility());
    }
}
