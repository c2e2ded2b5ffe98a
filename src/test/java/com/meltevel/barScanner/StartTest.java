/*
 * Tests of what MainActivity shows at launch, with the camera permission either granted or denied.
 * setUp registers a back-facing camera at id 0 so that a camera is there to find. One test reads
 * the toolbar title and the drawer rows, checks them against the expected screen and writes the
 * drawn window to a PNG. The other feeds a denial into onRequestPermissionsResult and checks that
 * the permission text takes the scanner's place and asks again when clicked.
 */
package com.meltevel.barScanner;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: MainActivity, the launcher, as README's start command runs it. It prints what
 * the screen shows and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera info is registered before any activity is built, and every test here builds one.
        ShadowCamera.addCameraInfo(0, info);
    }

    @Test
    public void startShowsToolbarDrawerAndScanner() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during start-up, so the views and their sizes are in place before they
        // are read or drawn.
        shadowOf(Looper.getMainLooper()).idle();

        String title = ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
        ListAdapter drawer = ((ListView) activity.findViewById(R.id.lvDrawerMenu)).getAdapter();
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the drawer's single header, whose count is asserted below.
        for (int position = 1; position < drawer.getCount(); position++) {
            View row = drawer.getView(position, null, null);
            String name = ((TextView) row.findViewById(R.id.tvMenuName)).getText().toString();
            // A row counts as selected when its indicator view is visible; at start only Scan is.
            boolean selected = row.findViewById(R.id.selecter_view).getVisibility() == View.VISIBLE;
            rows.add(selected ? name + " (selected)" : name);
        }
        System.out.println("Toolbar: " + title);
        System.out.println("Drawer: " + rows);
        assertEquals(app.getString(R.string.app_name), title);
        assertEquals(Arrays.asList("Scan (selected)", "Generate Code", "Scan from Gallery", "History",
                "Setting", "Share", "Quit"), rows);
        assertEquals(1, ((ListView) activity.findViewById(R.id.lvDrawerMenu)).getHeaderViewsCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvPermission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ibLRight2).getVisibility());

        View screen = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so this needs the window laid out
        // by the steps above.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode is set on the class so that drawing yields real pixels in the
        // picture.
        screen.draw(new Canvas(picture));
        File file = new File("target", "start-screen.png");
        // Creates the target folder when it does not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }

    @Test
    public void deniedCameraShowsPermissionTextThatAsksAgain() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tvPermission = activity.findViewById(R.id.tvPermission);
        // The system's refusal reaches the listener through the activity.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});

        assertEquals(View.VISIBLE, tvPermission.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.topLayout).getVisibility());
        // With no permission, the scanner area and the flash icon are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ibLRight2).getVisibility());

        tvPermission.performClick();
        // Clicking the permission text requests the camera again with the same code, 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }
}
