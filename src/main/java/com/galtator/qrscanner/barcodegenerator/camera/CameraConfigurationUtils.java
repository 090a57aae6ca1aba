package com.galtator.qrscanner.barcodegenerator.camera;

import android.graphics.Point;
import android.hardware.Camera;

import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.log.ImageSize;

import java.util.List;

/**
 * Choices of preview size, focus, scene, torch and zoom for a camera's parameters. Every setter
 * only changes values the camera reports as supported.
 */
final class CameraConfigurationUtils {
    private static final String TAG = "CameraConfiguration";

    /**
     * Sizes below this many pixels are too small to decode from.
     */
    private static final int MIN_PREVIEW_PIXELS = 480 * 320;
    /**
     * Largest accepted difference between the preview's and the display's aspect ratio.
     */
    private static final double MAX_ASPECT_DISTORTION = 0.15;

    private CameraConfigurationUtils() {
    }

    /**
     * Returns the size, in landscape camera coordinates, that matches the display exactly, else
     * the largest one close to the display's aspect ratio, else the camera's current size.
     */
    static ImageSize findBestPreviewSize(Camera.Parameters parameters, Point displaySize) {
        int displayLong = Math.max(displaySize.x, displaySize.y);
        int displayShort = Math.min(displaySize.x, displaySize.y);
        double displayRatio = (double) displayLong / (double) displayShort;
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int longSide = Math.max(size.width, size.height);
                int shortSide = Math.min(size.width, size.height);
                if (size.width * size.height < MIN_PREVIEW_PIXELS
                        || Math.abs((double) longSide / (double) shortSide - displayRatio) > MAX_ASPECT_DISTORTION) {
                    continue;
                }
                if (longSide == displayLong && shortSide == displayShort) {
                    return new ImageSize(size.width, size.height);
                }
                if (best == null || size.width * size.height > best.width * best.height) {
                    best = size;
                }
            }
        }
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        AppLogger.logDebug(TAG, "Preview size " + best.width + "x" + best.height + " for display " + displaySize);
        return new ImageSize(best.width, best.height);
    }

    /**
     * Prefers auto focus, which AutoFocusManager repeats, then the continuous modes, then macro.
     */
    static void applyFocusMode(Camera.Parameters parameters) {
        String focusMode = findSettableValue(parameters.getSupportedFocusModes(),
                Camera.Parameters.FOCUS_MODE_AUTO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                Camera.Parameters.FOCUS_MODE_MACRO);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
    }

    static void setBarcodeSceneMode(Camera.Parameters parameters) {
        String sceneMode = findSettableValue(parameters.getSupportedSceneModes(), Camera.Parameters.SCENE_MODE_BARCODE);
        if (sceneMode != null) {
            parameters.setSceneMode(sceneMode);
        }
    }

    static void setTorchMode(Camera.Parameters parameters, boolean on) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = on
                ? findSettableValue(flashModes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)
                : findSettableValue(flashModes, Camera.Parameters.FLASH_MODE_OFF);
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
    }

    /**
     * Returns false, changing nothing, when zoom is unsupported or the level is out of range.
     */
    static boolean setZoomLevel(Camera.Parameters parameters, int level) {
        if (!parameters.isZoomSupported() || level < 0 || level > parameters.getMaxZoom()) {
            return false;
        }
        parameters.setZoom(level);
        return true;
    }

    /**
     * Zero while the camera is closed (no parameters) or cannot zoom.
     */
    static int getMaxZoomIfSupported(Camera.Parameters parameters) {
        return parameters != null && parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
    }

    static boolean hasValidZoomRatios(Camera.Parameters parameters) {
        if (parameters == null || !parameters.isZoomSupported()) {
            return false;
        }
        List<Integer> ratios = parameters.getZoomRatios();
        return ratios != null && !ratios.isEmpty();
    }

    private static String findSettableValue(List<String> supportedValues, String... desiredValues) {
        if (supportedValues != null) {
            for (String desiredValue : desiredValues) {
                if (supportedValues.contains(desiredValue)) {
                    return desiredValue;
                }
            }
        }
        return null;
    }
}
