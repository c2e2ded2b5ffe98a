/*
 * Tests of the camera scanner inside MainActivity. Frames are built with ZXing's QR writer and fed
 * to the shadow camera's preview callback, and the tests check the intent that follows and the
 * sound played. openScanner stores the sound setting, builds the activity and calls surfaceCreated
 * on the preview's fake holder, as a real surface would. camera and sounds reach private fields by
 * reflection. setUp grants the camera permission before any activity is built.
 */
package com.meltevel.barScanner;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meltevel.barScanner.lib.BarcodeScannerBuilder;
import com.meltevel.barScanner.lib.SoundPoolPlayer;
import com.meltevel.barScanner.utility.MySessionManager;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** The camera scan: frames pushed through the shadow camera into MainActivity's scanner. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * The preview frame's size in pixels, used for both the buffer and where the code is placed.
     */
    private static final int W = 640, H = 480;
    private final Application app = RuntimeEnvironment.getApplication();

    /** A camera that, like most real ones, offers continuous focus. */
    @Implements(Camera.class)
    public static class FocusingCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Robolectric's default camera parameters are changed here so that continuous-picture
            // focus is among the supported modes.
            Camera camera = ShadowCamera.open();
            Camera.Parameters parameters = camera.getParameters();
            shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO,
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
            return camera;
        }
    }

    @Before
    public void setUp() {
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Opens the scanner with the sound setting given, and makes its preview surface ready. */
    private MainActivity openScanner(boolean sound) {
        // The sound setting is written before the activity is built.
        new MySessionManager(app).setIsPlaySound(sound);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SurfaceView surface = (SurfaceView) ((ViewGroup) activity.findViewById(R.id.preview)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the holder's callback list while it
        // runs does not break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    private static Camera camera(MainActivity activity) {
        // These field names are read by reflection, so renaming the fields breaks these tests when
        // they run, not when they compile.
        BarcodeScannerBuilder builder = ReflectionHelpers.getField(activity, "mBarcodeScannerBuilder");
        return ReflectionHelpers.getField(builder.getCameraSource(), "camera");
    }

    private static SoundPool sounds(MainActivity activity) {
        SoundPoolPlayer player = ReflectionHelpers.getField(activity, "mSoundPoolPlayer");
        return ReflectionHelpers.getField(player, "soundPool");
    }

    /** An NV21 preview frame: white, with a QR code of the text in the middle when there is one. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds W*H luminance bytes plus W*H/2 chroma bytes: 640*480 = 307200, times 3/2 =
        // 460800. Filling with 128 leaves the chroma neutral, and the loop below then writes only
        // the luminance plane.
        byte[] nv21 = new byte[W * H * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // With null text there is no code, so the frame stays plain white.
        BitMatrix qr = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // The 300 by 300 code is centred at offsets (640-300)/2 = 170 and (480-300)/2 =
                // 90, so it covers x 170 to 469 and y 90 to 389.
                int qx = x - (W - 300) / 2, qy = y - (H - 300) / 2;
                boolean dark = qr != null && qx >= 0 && qx < 300 && qy >= 0 && qy < 300 && qr.get(qx, qy);
                // Dark modules get luminance 0 and everything else 255.
                nv21[y * W + x] = dark ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void qrFrameOpensResultAndBleepsOnlyWithSoundOn() throws Exception {
        // Each setting gets a fresh activity, so the sound played in one pass cannot show up in
        // the other.
        for (boolean sound : new boolean[]{true, false}) {
            MainActivity activity = openScanner(sound);
            Camera camera = camera(activity);

            // A blank frame has to start nothing, which shows that only a decoded code leads on to
            // the result screen.
            shadowOf(camera).invokePreviewCallback(frame(null));
            // Gives the main looper 50 ms to run what the detection posted before the checks.
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
            assertNull(shadowOf(activity).getNextStartedActivity());

            shadowOf(camera).invokePreviewCallback(frame("scanned by camera " + sound));
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(DisplayMessageActivity.class.getName(), started.getComponent().getClassName());
            Barcode barcode = started.getParcelableExtra("result");
            assertEquals("scanned by camera " + sound, barcode.rawValue);
            assertEquals(Barcode.QR_CODE, barcode.format);
            assertTrue(activity.isFinishing());
            ImageView tracker = (ImageView) activity.findViewById(R.id.barcode_square);
            // The tracker square switches to the detected drawable once a code is found.
            assertEquals(R.drawable.tracker_detected, shadowOf(tracker.getDrawable()).getCreatedFromResId());
            // The bleep is played when the sound setting is on and not played when it is off.
            assertEquals(sound, shadowOf(sounds(activity)).wasResourcePlayed(R.raw.bleep));
        }
    }

    @Test
    public void flashIconSwitchesTorchOnAndOff() throws Exception {
        MainActivity activity = openScanner(true);
        ImageView flash = (ImageView) activity.findViewById(R.id.ibLRight2);

        flash.performClick();
        // The first click turns the torch on and swaps the icon to "flash off".
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(activity).getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off_white_24dp, shadowOf(flash.getDrawable()).getCreatedFromResId());

        flash.performClick();
        // A second click turns the flash off and puts the "flash on" icon back.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_on_white_24dp, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(shadows = FocusingCamera.class)
    public void autofocusFollowsFocusSetting() {
        // Each pass stores the focus setting and then opens a new scanner, whose camera parameters
        // must show continuous-picture focus only when the setting is on.
        for (boolean focus : new boolean[]{false, true}) {
            new MySessionManager(app).setFocus(focus);
            String mode = camera(openScanner(true)).getParameters().getFocusMode();
            assertEquals(focus, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mode));
        }
    }
}
