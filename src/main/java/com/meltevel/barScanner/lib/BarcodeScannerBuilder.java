/*
 * Settings are set through chained with* calls, each returning this builder. build() needs
 * withActivity first, since the detector is made from that activity, and getBarcodeDetector and
 * getCameraSource return null until build() runs. The BarcodeScanner it returns wraps this same
 * builder, so its readers see these settings and objects.
 */
package com.meltevel.barScanner.lib;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;

import com.meltevel.barScanner.R;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * Collects the scanner's settings; build() makes the barcode detector and the camera source
 * that feeds it.
 */
public class BarcodeScannerBuilder {

    /** The box of each tracked code is drawn over the preview. */
    public static final int SCANNER_MODE_FREE = 1;
    /** A fixed tracker image in the middle of the preview, swapped when a code is found. */
    public static final int SCANNER_MODE_CENTER = 2;

    private Activity activity;
    private boolean autoFocus;
    private boolean bleepEnabled;
    private boolean flashEnabledByDefault;
    /**
     * The back camera unless changed; withBackfacingCamera sets the same value.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int scannerMode = SCANNER_MODE_FREE;
    /**
     * Both tracker image ids stay zero until withCenterTracker sets them.
     */
    private int trackerResourceID;
    private int trackerDetectedResourceID;
    private int trackerColor = Color.parseColor("#F44336");
    /**
     * Empty by default, so getText does not return null.
     */
    private String text = "";
    private BarcodeScanner.OnResultListener resultListener;
    private BarcodeDetector barcodeDetector;
    private CameraSource cameraSource;

    public BarcodeScannerBuilder withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public BarcodeScannerBuilder withEnableAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        return this;
    }

    public BarcodeScannerBuilder withBleepEnabled(boolean bleepEnabled) {
        this.bleepEnabled = bleepEnabled;
        return this;
    }

    public BarcodeScannerBuilder withBackfacingCamera() {
        facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        return this;
    }

    /**
     * Switches to the center mode and picks the idle and found images that mode shows.
     */
    public BarcodeScannerBuilder withCenterTracker() {
        scannerMode = SCANNER_MODE_CENTER;
        trackerResourceID = R.drawable.tracker;
        trackerDetectedResourceID = R.drawable.tracker_detected;
        return this;
    }

    public BarcodeScannerBuilder withText(String text) {
        this.text = text;
        return this;
    }

    public BarcodeScannerBuilder withResultListener(BarcodeScanner.OnResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public BarcodeScanner build() {
        // The detector looks for every format the vision library knows.
        barcodeDetector = new BarcodeDetector.Builder(activity).setBarcodeFormats(Barcode.ALL_FORMATS).build();
        // autoFocus is read here, so withEnableAutoFocus takes effect only if called before
        // build().
        cameraSource = new CameraSource(barcodeDetector, facing, autoFocus);
        return new BarcodeScanner(this);
    }

    public BarcodeDetector getBarcodeDetector() {
        return barcodeDetector;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public String getText() {
        return text;
    }

    public int getScannerMode() {
        return scannerMode;
    }

    public int getTrackerResourceID() {
        return trackerResourceID;
    }

    public int getTrackerDetectedResourceID() {
        return trackerDetectedResourceID;
    }

    public int getTrackerColor() {
        return trackerColor;
    }

    public boolean isFlashEnabledByDefault() {
        return flashEnabledByDefault;
    }

    public boolean isBleepEnabled() {
        return bleepEnabled;
    }
}
