/*
 * Given to a MultiProcessor, which calls create once per newly seen barcode; every tracker shares
 * the overlay and listener but owns a fresh graphic in the tracker colour, so codes in view at
 * once get separate boxes.
 */
package com.meltevel.barScanner.lib;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/** Makes a tracker, with its own graphic on the overlay, for each new barcode. */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeGraphicTracker.NewDetectionListener listener;
    /**
     * An ARGB colour int used for every box this factory makes.
     */
    private final int trackerColor;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphicTracker.NewDetectionListener listener, int trackerColor) {
        this.overlay = overlay;
        this.listener = listener;
        this.trackerColor = trackerColor;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new BarcodeGraphicTracker(overlay, new BarcodeGraphic(overlay, trackerColor), listener);
    }
}
