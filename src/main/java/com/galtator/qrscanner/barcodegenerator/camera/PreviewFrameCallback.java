/*
 * Receives one-shot preview frames from the camera, turns each NV21 frame upright by the manager's
 * camera angle, and hands a cropped luminance source to the handler set by requestFrame. The
 * manager sets the handler before asking for a frame and clears it when the preview stops; each
 * delivered frame also clears it, so one request yields at most one message.
 */
package com.galtator.qrscanner.barcodegenerator.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.log.ImageSize;

final class PreviewFrameCallback implements Camera.PreviewCallback {

    private static final String TAG = PreviewFrameCallback.class.getSimpleName();

    private Handler requestHandler;
    private int requestWhat;

    private final CaptureCameraManager manager;

    PreviewFrameCallback(CaptureCameraManager manager) {
        super();

        this.manager = manager;
    }

    /**
     * Maps every pixel to its place in the turned image, copying the two interleaved chroma bytes
     * of its 2x2 block along, so each chroma pair is written four times. Rotation 0 returns the
     * input array itself. Example: in a 4x2 frame turned 90, pixel (0, 0) lands at (1, 0) of the
     * 2x4 output, the top-right corner, so the turn is clockwise.
     */
    public byte[] rotateNv21(byte[] input, int width, int height, int rotation) {
        if (rotation == 0) {
            return input;
        }
        if ((rotation % 90) != 0 || rotation < 0 || rotation > 270) {
            throw new IllegalArgumentException("0 <= rotation < 360, rotation % 90 == 0");
        }

        byte[] output = new byte[input.length];
        // Y
        int ySize = width * height;

        boolean swap = (rotation % 180 != 0);    // 90 or 270
        boolean xflip = (rotation % 270 != 0);   // 90 or 180
        boolean yflip = rotation >= 180;    // 180 or 270

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int yIn = y * width + x;
                // Chroma follows the luma plane at half resolution in both axes, one interleaved
                // byte pair per 2x2 block; clearing the low bit of x picks the pair's first byte.
                int uIn = ySize + (y >> 1) * width + (x & ~1);
                int vIn = uIn + 1;
                // re-center values
                int wOut = swap ? height : width;
                int hOut = swap ? width : height;
                int xOut = swap ? y : x;
                int yOut = swap ? x : y;
                if (xflip) {
                    xOut = wOut - xOut - 1;
                }
                if (yflip) {
                    yOut = hOut - yOut - 1;
                }
                int uOut = ySize + (yOut >> 1) * wOut + (xOut & ~1);
                int vOut = uOut + 1;

                output[yOut * wOut + xOut] = (byte) (0xff & input[yIn]);
                output[uOut] = (byte) (0xff & input[uIn]);
                output[vOut] = (byte) (0xff & input[vIn]);
            }
        }
        return output;
    }

    /**
     * A null handler cancels a pending request.
     */
    void requestFrame(Handler requestHandler, int requestWhat) {
        this.requestHandler = requestHandler;
        this.requestWhat = requestWhat;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        ImageSize resolution = this.manager.getCameraResolution();
        Handler thePreviewHandler = this.requestHandler;

        // The frame is dropped when no handler waits or no preview size is known yet.
        if (resolution != null && thePreviewHandler != null) {
            int orientation = this.manager.getCameraAngle();
            data = rotateNv21(data, resolution.getWidth(), resolution.getHeight(), orientation);

            // After rotation the frame dimensions swap for 90 and 270, matching the rotated space
            // of framePreviewRect.
            boolean swapped = orientation == 90 || orientation == 270;
            int resolutionWidth = swapped ? resolution.getHeight() : resolution.getWidth();
            int resolutionHeight = swapped ? resolution.getWidth() : resolution.getHeight();
            Message message = thePreviewHandler.obtainMessage(this.requestWhat, manager.buildLuminanceSource(data, resolutionWidth, resolutionHeight));
            message.sendToTarget();
            // Clearing the handler ends this request; the next frame needs a new requestFrame.
            this.requestHandler = null;
        } else {
            AppLogger.logDebug(TAG, "Got preview callback, but no handler or resolution available");
        }
    }
}
