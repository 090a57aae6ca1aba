package com.galtator.qrscanner.barcodegenerator.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.galtator.qrscanner.barcodegenerator.log.AppLogger;

/**
 * Asks the camera to focus now and again every two seconds while the focus mode is auto or macro.
 * In any other mode the camera focuses by itself and this does nothing.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {
    private static final String TAG = AutoFocusManager.class.getSimpleName();
    private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private boolean focusing;

    AutoFocusManager(Camera camera) {
        this.camera = camera;
        String focusMode = camera.getParameters().getFocusMode();
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
        run();
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        focusing = false;
        if (!stopped) {
            handler.postDelayed(this, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    /**
     * Starts one focus pass.
     */
    @Override
    public synchronized void run() {
        if (!useAutoFocus || stopped || focusing) {
            return;
        }
        try {
            camera.autoFocus(this);
            focusing = true;
        } catch (RuntimeException re) {
            // Some devices fail while the preview starts; try again later.
            AppLogger.logWarning(TAG, "Unexpected exception while focusing: " + re);
            handler.postDelayed(this, AUTO_FOCUS_INTERVAL_MS);
        }
    }

    synchronized void stop() {
        stopped = true;
        handler.removeCallbacks(this);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                AppLogger.logWarning(TAG, "Unexpected exception while cancelling focusing: " + re);
            }
        }
    }
}
