/*
 * start(holder) opens the camera facing the requested way, sets NV21 preview, optional continuous
 * focus and any stored flash mode, then starts the preview with one reused callback buffer. stop()
 * releases the camera so a later start(holder) opens it again; release() also frees the detector.
 */
package com.meltevel.barScanner.lib;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Runs the camera's preview on a surface and hands every preview frame (NV21) to the detector,
 * on the thread that delivers the frame.
 */
public class CameraSource {

    private final Detector<?> detector;
    private final int facing;
    private final boolean autoFocus;
    private String flashMode;
    private Camera camera;
    private Camera.Size previewSize;

    public CameraSource(Detector<?> detector, int facing, boolean autoFocus) {
        this.detector = detector;
        this.facing = facing;
        this.autoFocus = autoFocus;
    }

    /** Opens the camera and starts its preview on the holder's surface; does nothing if it runs. */
    public void start(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        camera = openCamera();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(ImageFormat.NV21);
        // Continuous focus is set only when it is both asked for and listed by the device;
        // otherwise the camera's default focus mode stays.
        if (autoFocus && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
        camera.setParameters(parameters);
        // Read back after setParameters, since the camera decides the size; the frame builder and
        // the overlay scaling both use it.
        previewSize = parameters.getPreviewSize();
        final int width = previewSize.width;
        final int height = previewSize.height;

        camera.setPreviewDisplay(holder);
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                detector.receiveFrame(new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), width, height, ImageFormat.NV21).build());
                // The buffer goes back to the camera for the next frame.
                cam.addCallbackBuffer(data);
            }
        });
        // One buffer sized for a whole NV21 frame at 12 bits per pixel: for 640x480 that is
        // 640*480*12/8 = 460800 bytes. With a single buffer, frames that arrive before it is
        // handed back are dropped.
        camera.addCallbackBuffer(new byte[width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8]);
        camera.startPreview();
    }

    /** Applies the flash mode to the running camera. */
    public void start() throws IOException {
        // With no camera open or no mode set it does nothing, and a stored mode then waits for
        // start(holder).
        if (camera != null && flashMode != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    /** Takes effect on the next start. */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    public void stop() {
        if (camera != null) {
            camera.stopPreview();
            // The callback is cleared before release so no frame reaches the detector from a
            // released camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    private Camera openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Picks the first camera whose facing matches; if none does, Camera.open() opens the
        // default back camera, which returns null on a device without one.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return Camera.open(id);
            }
        }
        return Camera.open();
    }
}
