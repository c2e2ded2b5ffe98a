/*
 * Holds a set of graphics and redraws them all on each onDraw; add, remove and setCameraInfo each
 * post an invalidate so the change shows on the next draw. Graphics map frame coordinates through
 * scaleX and scaleY, which need setCameraInfo to have set the frame size first.
 */
package com.meltevel.barScanner.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Draws graphics over the camera preview, scaling them from preview-frame coordinates to this
 * view's size.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {

    /**
     * A HashSet, so adding the same graphic twice keeps one entry, and draw order is not fixed.
     */
    private final Set<T> graphics = new HashSet<>();
    private int previewWidth;
    private int previewHeight;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float x) {
            // Scales by view width over frame width: x = 100 in a 640-wide frame on a 1080-wide
            // view gives 100*1080/640 = 168.75.
            return x * overlay.getWidth() / overlay.previewWidth;
        }

        public float scaleY(float y) {
            return y * overlay.getHeight() / overlay.previewHeight;
        }

        public void postInvalidate() {
            // View.postInvalidate may be called from any thread, not only the UI thread.
            overlay.postInvalidate();
        }
    }

    public void add(T graphic) {
        graphics.add(graphic);
        postInvalidate();
    }

    public void remove(T graphic) {
        graphics.remove(graphic);
        postInvalidate();
    }

    /** The size of the camera frames that graphics are given in. */
    public void setCameraInfo(int previewWidth, int previewHeight) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (T graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
