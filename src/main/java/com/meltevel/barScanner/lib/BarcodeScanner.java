package com.meltevel.barScanner.lib;

import com.google.android.gms.vision.barcode.Barcode;

/**
 * A scanner as its builder configured it: MainActivity reads the builder back to wire the
 * detector, the camera and the screen.
 */
public class BarcodeScanner {

    private final BarcodeScannerBuilder builder;

    public BarcodeScanner(BarcodeScannerBuilder builder) {
        this.builder = builder;
    }

    public BarcodeScannerBuilder getBarcodeScannerBuilder() {
        return builder;
    }

    public interface OnResultListener {
        void onResult(Barcode barcode);
    }
}
