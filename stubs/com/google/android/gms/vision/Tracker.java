/*
 * Stand-in for Google Play services vision, whose detection runs inside the Play services app,
 * which no machine here has; this one hands the frame to ZXing. A Tracker follows one detected
 * item from frame to frame.
 */
package com.google.android.gms.vision;

public class Tracker<T> {

    /** The item was seen for the first time. */
    public void onNewItem(int id, T item) {
    }

    /** The item is in the current frame. */
    public void onUpdate(Detector.Detections<T> detections, T item) {
    }

    /** The item is gone. */
    public void onDone() {
    }
}
