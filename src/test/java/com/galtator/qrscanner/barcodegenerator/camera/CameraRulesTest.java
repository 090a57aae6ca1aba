/*
 * Unit-tests two parts the live scan depends on. PreviewFrameCallback.rotateNv21 turns an NV21
 * frame by quarter turns, and CameraConfigurationUtils picks the preview size, focus, scene, flash
 * and zoom from a Robolectric camera's parameters. The supported-value lists are set as raw
 * parameter strings, so each choice is checked against exactly what the camera reports.
 */
package com.galtator.qrscanner.barcodegenerator.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.hardware.Camera;

import com.galtator.qrscanner.barcodegenerator.log.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/**
 * Rules the live scan rests on: frame rotation and the camera parameter choices.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Test
    public void rotateNv21TurnsLumaAndChromaClockwise() {
        // rotateNv21 is called directly, so the constructor gets null.
        PreviewFrameCallback callback = new PreviewFrameCallback(null);
        // 4x2 luma, then one chroma row of two (V,U) pairs
        byte[] frame = {1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21};
        // A turn of 0 returns the very same array, not a copy.
        assertSame(frame, callback.rotateNv21(frame, 4, 2, 0));
        // 90: 2 wide, 4 high; the left pair ends on top
        assertArrayEquals(new byte[]{5, 1, 6, 2, 7, 3, 8, 4, 10, 11, 20, 21}, callback.rotateNv21(frame, 4, 2, 90));
        // 180 reverses the luma bytes and swaps the two chroma pairs, but keeps the byte order
        // inside each pair.
        assertArrayEquals(new byte[]{8, 7, 6, 5, 4, 3, 2, 1, 20, 21, 10, 11}, callback.rotateNv21(frame, 4, 2, 180));
        // 270 reads columns top to bottom, starting from the right: column 3 gives 4,8, and the
        // chroma pairs come out in reverse order.
        assertArrayEquals(new byte[]{4, 8, 3, 7, 2, 6, 1, 5, 20, 21, 10, 11}, callback.rotateNv21(frame, 4, 2, 270));
        try {
            callback.rotateNv21(frame, 4, 2, 45);
            throw new AssertionError("45 degrees accepted");
        } catch (IllegalArgumentException expected) {
            // only quarter turns
        }
    }

    @Test
    public void parameterChoicesKeepToWhatTheCameraSupports() {
        // Registers camera 0 with Robolectric so that Camera.open(0) returns a camera whose
        // parameters can be set.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera.Parameters parameters = Camera.open(0).getParameters();

        // Exact display size wins; otherwise the largest size near the display's ratio; else the current one.
        parameters.set("preview-size-values", "1280x720,1920x1080,2160x1080,640x480");
        // A 1080x2160 display matches 2160x1080 exactly once width and height are swapped.
        assertSize(2160, 1080, CameraConfigurationUtils.findBestPreviewSize(parameters, new Point(1080, 2160)));
        // 1440x2560 has a ratio of about 1.78 and no exact match. Both 1280x720 and 1920x1080
        // share that ratio, and the larger wins; 2160x1080, at 2.0, is too far off.
        assertSize(1920, 1080, CameraConfigurationUtils.findBestPreviewSize(parameters, new Point(1440, 2560)));
        parameters.set("preview-size-values", "320x240,1920x1920");
        // Neither 320x240 nor the square 1920x1920 is chosen for 720x1280, so the current size,
        // 640x480, is kept.
        assertSize(640, 480, CameraConfigurationUtils.findBestPreviewSize(parameters, new Point(720, 1280)));

        parameters.set("focus-mode-values", "fixed,continuous-video,auto");
        parameters.set("scene-mode-values", "auto,barcode");
        parameters.set("flash-mode-values", "off,on");
        CameraConfigurationUtils.applyFocusMode(parameters);
        CameraConfigurationUtils.setBarcodeSceneMode(parameters);
        CameraConfigurationUtils.setTorchMode(parameters, true);
        assertEquals("auto", parameters.getFocusMode());
        assertEquals("barcode", parameters.getSceneMode());
        // With no "torch" in the list, turning the torch on ends with flash mode "on".
        assertEquals("on", parameters.getFlashMode());

        // No zoom until the camera reports it; then only levels within 0..max.
        assertFalse(CameraConfigurationUtils.setZoomLevel(parameters, 0));
        assertEquals(0, CameraConfigurationUtils.getMaxZoomIfSupported(null));
        assertFalse(CameraConfigurationUtils.hasValidZoomRatios(parameters));
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "3");
        parameters.set("zoom-ratios", "100,150,200,300");
        // Level 4 lies above max-zoom 3 and is refused, leaving the zoom at 0.
        assertFalse(CameraConfigurationUtils.setZoomLevel(parameters, 4));
        assertEquals(0, parameters.getZoom());
    }

    /**
     * Compares a single "WxH" string so a failure shows both dimensions together.
     */
    private static void assertSize(int width, int height, ImageSize size) {
        assertEquals(width + "x" + height, size.getWidth() + "x" + size.getHeight());
    }
}
