/*
 * Keeps the latest Barcode reported for one tracked code and, when the overlay draws, strokes its
 * bounding box, mapped from camera-frame pixels to overlay pixels through the Graphic scale
 * helpers.
 */
package com.meltevel.barScanner.lib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.vision.barcode.Barcode;

/** Draws the box of one tracked barcode in the tracker colour. */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private final Paint paint = new Paint();
    private Barcode barcode;

    public BarcodeGraphic(GraphicOverlay overlay, int color) {
        super(overlay);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        // A 4-pixel outline rather than a filled shape, so the code inside the box stays visible.
        paint.setStrokeWidth(4.0f);
    }

    /** Takes the barcode's latest position and redraws. */
    public void updateItem(Barcode barcode) {
        this.barcode = barcode;
        postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the first updateItem call supplies a barcode.
        if (barcode == null) {
            return;
        }
        Rect box = barcode.getBoundingBox();
        canvas.drawRect(scaleX(box.left), scaleY(box.top), scaleX(box.right), scaleY(box.bottom), paint);
    }
}
