/*
 * Drives a single android.hardware.Camera for barcode scanning. It opens the first camera whose
 * facing matches cameraFacing, sets preview size, rotation, focus, torch, zoom and scene mode, and
 * shows the preview in an AutoFitTextureView scaled to fill the view without distortion.
 * configureTransform derives a square framing area in view pixels and the matching
 * framePreviewRect in rotated preview pixels, which buildLuminanceSource later uses to crop each
 * frame. Callers set the texture view and callback, then call start: it opens at once if the
 * surface exists, otherwise the surface listener opens it later. Frames are pulled one at a time
 * through requestPreviewFrame and PreviewFrameCallback, and stop ends the preview and releases the
 * camera.
 */
package com.galtator.qrscanner.barcodegenerator.camera;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.view.TextureView;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.log.ImageSize;
import com.galtator.qrscanner.barcodegenerator.ui.AutoFitTextureView;

import java.io.IOException;

public final class CaptureCameraManager {

    /**
     * The first back-facing camera is chosen.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private final Activity activity;

    /**
     * Parameters read from the open camera; torch and zoom changes are written here first and
     * reach the hardware only through camera.setParameters.
     */
    private Camera.Parameters parameters;
    private Camera camera;
    /**
     * Index found by selectCameraId, or -1 when no camera has the wanted facing.
     */
    private int cameraId;
    private boolean previewing;

    private AutoFitTextureView textureView;
    private AutoFocusManager autoFocusManager;
    private final PreviewFrameCallback previewCallback;

    /**
     * Reused holder filled by selectCameraId; after a match it describes the chosen camera, and
     * configureRotation reads its facing and orientation.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    /**
     * Framing square mapped into rotated preview pixels; null until configureTransform runs, so
     * buildLuminanceSource returns null before then.
     */
    private Rect framePreviewRect;
    /**
     * Framing square in texture view pixels.
     */
    private Rect framingRect;
    private ImageSize cameraResolution;
    /**
     * Clockwise angle set by configureRotation; PreviewFrameCallback rotates each preview frame by
     * it before decoding.
     */
    private int cameraAngle;

    private CameraCallback cameraCallback;
    /**
     * Torch and zoom choices are kept even while the camera is closed, so configureCamera can
     * apply them on the next open.
     */
    private boolean torchOn;
    private int zoomLevel = 0;

    public CaptureCameraManager(Activity activity) {
        super();

        this.activity = activity;
        this.previewCallback = new PreviewFrameCallback(this);
    }

    /**
     * Called from openCamera after camera and parameters are assigned, so applyTorch and applyZoom
     * see an open camera and only edit parameters; the single setParameters call at the end pushes
     * every setting at once.
     */
    private void configureCamera() {
        if (parameters == null) {
            AppLogger.logNotice("CaptureCameraManager", "Device error: no camera parameters are available. Proceeding without configuration.");
            return;
        }

        Point displaySize = new Point();
        // getRealSize on API 17 and later includes system decoration areas, giving the full
        // display size to match the preview against.
        if (Build.VERSION.SDK_INT >= 17) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(displaySize);
        } else {
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        }

        cameraResolution = CameraConfigurationUtils.findBestPreviewSize(this.parameters, displaySize);
        parameters.setPreviewSize(cameraResolution.getWidth(), cameraResolution.getHeight());
        configureRotation(camera, parameters);

        CameraConfigurationUtils.applyFocusMode(parameters);

        applyTorch(torchOn);
        applyZoom(zoomLevel);
        CameraConfigurationUtils.setBarcodeSceneMode(parameters);

        camera.setParameters(parameters);
    }

    /**
     * Picks the first camera whose facing matches cameraFacing; returning inside the loop leaves
     * cameraInfo filled for that camera.
     */
    private void selectCameraId() {
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.getCameraInfo(i, this.cameraInfo);
            if (this.cameraInfo.facing == cameraFacing) {
                cameraId = i;
                return;
            }
        }
        cameraId = -1;
    }

    private void configureRotation(Camera camera, Camera.Parameters parameters) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
        case Surface.ROTATION_0:
            degrees = 0;
            break;
        case Surface.ROTATION_90:
            degrees = 90;
            break;
        case Surface.ROTATION_180:
            degrees = 180;
            break;
        case Surface.ROTATION_270:
            degrees = 270;
            break;
        default:
            AppLogger.logWarning("CaptureCameraManager", "Bad rotation value: " + rotation);
        }

        // Example: a back camera mounted at orientation 90 on a display at ROTATION_0 gives (90 -
        // 0 + 360) % 360 = 90 for both angles; a front camera at 270 gives angle 270 and
        // displayAngle 90.
        int angle;
        int displayAngle;
        if (this.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (this.cameraInfo.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360; // compensate the mirror
        } else { // back-facing
            angle = (this.cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        this.cameraAngle = angle;
        AppLogger.logDebug("CaptureCameraManager", "configCameraAndDisplayRotation angle = " + angle + ", displayAngle = " + displayAngle);

        // setDisplayOrientation only turns the on-screen preview and setRotation tags captured
        // pictures; the preview byte frames stay unrotated, which is why PreviewFrameCallback
        // turns them using cameraAngle.
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    /**
     * Example: a 1080x2160 view with a 1920x1080 preview at angle 90 gives raw 1080x1920. The
     * framing square is then 675 wide at (202, 472). The preview is cropped to width 960 with
     * cropX 60 and scaled by scaleX 1.125. The preview rect starts at left 239.
     */
    private void configureTransform(int viewWidth, int viewHeight) {
        AppLogger.logDebug("CaptureCameraManager", "configureTransform " + viewWidth + ", " + viewHeight);
        if (textureView == null || cameraResolution == null) {
            return;
        }


        // The square is 5/8 of the shorter view side, centered, then raised by an eighth of the
        // view height.
        final int verticalPadding = (int)(viewHeight / 8.0);
        final int frameSide = 5 * (viewWidth > viewHeight ? viewHeight : viewWidth) / 8;
        final int horizontalOffset = (viewWidth - frameSide) / 2;
        final int topOffset = (viewHeight - frameSide) / 2;
        this.framingRect = new Rect(horizontalOffset, topOffset, horizontalOffset + frameSide, topOffset + frameSide);
        this.framingRect.offset(0, -verticalPadding);

        // At 90 or 270 degrees the preview buffer is shown turned, so width and height swap to
        // give the frame size as seen in the view.
        int rotate = this.cameraAngle;
        boolean rotated = rotate == 90 || rotate == 270;
        int rawWidth = rotated ? cameraResolution.getHeight() : cameraResolution.getWidth();
        int rawHeight = rotated ? cameraResolution.getWidth() : cameraResolution.getHeight();

        float viewRatio = (float) viewWidth / (float) viewHeight;
        float imageRatio = (float) rawWidth / (float) rawHeight;
        float scaleX = 1;
        float scaleY = 1;
        int scaledCameraWidth = rawWidth;
        int scaledCameraHeight = rawHeight;
        // The texture view stretches the buffer to the view, so the axis where the image is
        // relatively longer is scaled up by raw over cropped size and spills off both sides; the
        // cropped size keeps the view's aspect ratio.
        if (imageRatio > viewRatio) {
            scaledCameraWidth = (int)(scaledCameraHeight * viewRatio);
            scaleX = (float)rawWidth / (float)scaledCameraWidth;
        } else {
            scaledCameraHeight = (int)(scaledCameraWidth / viewRatio);
            scaleY = (float)rawHeight / (float)scaledCameraHeight;
        }
        // cropX and cropY are the hidden margins in raw pixels, one per side.
        int cropX = (rawWidth - scaledCameraWidth) / 2;
        int cropY = (rawHeight - scaledCameraHeight) / 2;

        // convert from view rect to camera coordinates.
        float scale = (float) scaledCameraWidth / (float) viewWidth;
        // Because the cropped area has the view's aspect ratio, one factor maps both axes from
        // view pixels to preview pixels.
        RectF rectF = new RectF((float) framingRect.left * scale, (float) framingRect.top * scale, (float) framingRect.right * scale,
                (float) framingRect.bottom * scale);
        // move to real camera rect
        rectF.offset(cropX, cropY);
        this.framePreviewRect = new Rect((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom);

        // Centers the scaled texture: with scaleX 1.125 on a 1080 wide view the offset is (1080 -
        // 1215) / 2 = -67, so equal parts spill off each side.
        int offsetX = (int)(viewWidth - viewWidth * scaleX) / 2;
        int offsetY = (int)(viewHeight - viewHeight * scaleY) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(offsetX, offsetY);
        textureView.setTransform(matrix);

        AppLogger.logDebug("CaptureCameraManager", "view = " + viewWidth + ", " + viewHeight + " ; preview " + cameraResolution);
        AppLogger.logDebug("CaptureCameraManager", "mFramePreviewRect = " + this.framingRect + ", " + this.framePreviewRect);
    }

    private boolean isCameraOpen() {
        return this.camera != null;
    }

    /**
     * Replaces any open camera, then opens, configures, lays out and starts the preview; a missing
     * camera or an IOException or RuntimeException from these steps is reported through
     * onCameraError.
     */
    private void openCamera(int width, int height) {
        if (this.camera != null) {
            releaseCamera();
        }

        selectCameraId();
        if (this.cameraId == -1) {
            if (this.cameraCallback != null) {
                cameraCallback.onCameraError();
            }
            return;
        }

        try {
            this.camera = Camera.open(cameraId);
            parameters = this.camera.getParameters();
            configureCamera();
            configureTransform(width, height);

            // The preview texture must be attached before startPreview so the camera has a surface
            // to draw into.
            this.camera.setPreviewTexture(textureView.getSurfaceTexture());
            startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();

            if (cameraCallback != null) {
                cameraCallback.onCameraError();
            }
        }
    }

    private void releaseCamera() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * Returns true only when the camera is open, telling setTorch it must push the parameters;
     * otherwise only the flag is stored.
     */
    private boolean applyTorch(boolean on) {
        if (this.isCameraOpen()) {
            CameraConfigurationUtils.setTorchMode(parameters, on);
            this.torchOn = on;
            return true;
        }

        this.torchOn = on;
        return false;
    }

    /**
     * If the camera is open but setZoomLevel rejects the level, the stored zoom falls back to 0,
     * yet true is still returned so the parameters get pushed.
     */
    private boolean applyZoom(int level) {
        if (this.isCameraOpen()) {
            if (CameraConfigurationUtils.setZoomLevel(parameters, level)) {
                this.zoomLevel = level;
            } else {
                this.zoomLevel = 0;
            }
            return true;
        }

        this.zoomLevel = level;
        return false;
    }

    /**
     * Starts at most once per open camera, creating a fresh AutoFocusManager each time and then
     * telling the callback the camera is ready.
     */
    public synchronized void startPreview() {
        if (this.camera != null && !this.previewing) {
            this.camera.startPreview();
            this.previewing = true;
            this.autoFocusManager = new AutoFocusManager(this.camera);
            if (this.cameraCallback != null) {
                cameraCallback.onCameraOpened();
            }
        }
    }

    /**
     * Stops autofocus and the preview before releasing the camera; start opens it again.
     */
    public void stop() {
        AppLogger.logVerbose("CaptureCameraManager stop");
        this.stopPreview();
        this.releaseCamera();
    }

    public synchronized void stopPreview() {
        if (this.autoFocusManager != null) {
            this.autoFocusManager.stop();
            this.autoFocusManager = null;
        }
        if (this.camera != null && this.previewing) {
            this.camera.stopPreview();
            // Clearing the pending request makes a late one-shot callback log and drop its frame
            // instead of sending a message.
            this.previewCallback.requestFrame(null, 0);
            this.previewing = false;
            if (this.cameraCallback != null) {
                cameraCallback.onCameraClosed();
            }
        }
    }

    /**
     * width and height must be those of the rotated frame, since framePreviewRect is in rotated
     * preview pixels; returns null before the first layout.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = this.framePreviewRect;
        if (rect == null) {
            return null;
        }
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }

    public int getMaxZoom() {
        return CameraConfigurationUtils.getMaxZoomIfSupported(this.parameters);
    }

    public ImageSize getCameraResolution() {
        return this.cameraResolution;
    }

    public int getCameraAngle() {
        return this.cameraAngle;
    }

    public Rect getFramePreviewRect() {
        return this.framePreviewRect;
    }

    public Rect getFramingRect() {
        return this.framingRect;
    }

    /**
     * Reads the zoom from the cached parameters, which setZoom updates, not from the hardware.
     */
    public int getZoom() {
        if (this.isCameraOpen()) {
            return this.parameters.getZoom();
        }
        return 0;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    public boolean isZoomSupported() {
        return CameraConfigurationUtils.hasValidZoomRatios(this.parameters);
    }

    /**
     * Delivery is one-shot: each call asks for a single frame, sent to handler with requestWhat,
     * and does nothing unless previewing.
     */
    public synchronized void requestPreviewFrame(Handler handler, int requestWhat) {
        if (this.camera != null && this.previewing) {
            this.previewCallback.requestFrame(handler, requestWhat);
            this.camera.setOneShotPreviewCallback(this.previewCallback);
        }
    }

    public void setTextureView(AutoFitTextureView textureView) {
        this.textureView = textureView;
    }

    public void setCameraCallback(CameraCallback callback) {
        this.cameraCallback = callback;
    }

    /**
     * Does nothing when the torch is already in the wanted state; while the camera is closed the
     * choice is only stored.
     */
    public void setTorch(boolean enabled) {
        if (enabled == torchOn) {
            return;
        }

        if (applyTorch(enabled)) {
            camera.setParameters(parameters);
        }
    }

    /**
     * Same pattern as setTorch: an equal level is skipped, and a closed camera only stores the
     * level.
     */
    public void setZoom(int scaleFactor) {
        if (this.zoomLevel == scaleFactor) {
            return;
        }

        if (applyZoom(scaleFactor)) {
            camera.setParameters(parameters);
        }
    }

    /**
     * Used only when start finds the surface not ready: it opens the camera once the surface
     * appears and redoes the transform on resize.
     */
    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            openCamera(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the texture view release the surface texture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            configureTransform(width, height);
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            return;
        }
    };

    /**
     * Needs setTextureView first; without a texture view nothing happens.
     */
    public void start() {
        if (textureView == null) {
            return;
        }

        AppLogger.logVerbose("CaptureCameraManager start");
        if (textureView.isAvailable()) {
            openCamera(textureView.getWidth(), textureView.getHeight());
        } else {
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    /**
     * Lets the owner react to the camera lifecycle: opened after the preview starts, closed after
     * it stops, error when no camera matches or opening fails.
     */
    public interface CameraCallback {
        void onCameraOpened();

        void onCameraClosed();

        void onCameraError();
    }
}
