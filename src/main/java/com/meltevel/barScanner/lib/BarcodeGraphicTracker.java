/*
 * Bridges the vision tracker callbacks to the overlay and the scanner's listener: onNewItem
 * reports the first sighting, each onUpdate adds the graphic and feeds it the new position, and
 * onDone takes it off the overlay.
 */
package com.meltevel.barScanner.lib;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Follows one barcode: tells the listener when it first appears, and keeps its graphic on the
 * overlay while it stays in view.
 */
public class BarcodeGraphicTracker extends Tracker<Barcode> {

    private final GraphicOverlay<BarcodeGraphic> overlay;
    private final BarcodeGraphic graphic;
    private final NewDetectionListener listener;

    public BarcodeGraphicTracker(GraphicOverlay<BarcodeGraphic> overlay, BarcodeGraphic graphic, NewDetectionListener listener) {
        this.overlay = overlay;
        this.graphic = graphic;
        this.listener = listener;
    }

    @Override
    public void onNewItem(int id, Barcode item) {
        // The listener gets only the first sighting; later positions go to the graphic alone.
        listener.onNewDetection(item);
    }

    @Override
    public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
        // Added on every update, but the overlay keeps its graphics in a set, so repeated adds
        // leave one copy.
        overlay.add(graphic);
        graphic.updateItem(item);
    }

    @Override
    public void onDone() {
        overlay.remove(graphic);
    }

    public interface NewDetectionListener {
        void onNewDetection(Barcode barcode);
    }
}
