/*
 * Runs the Scan tab's CaptureFragment against a shadow back camera mounted at 90 degrees. Each
 * test starts HomeActivity through launch, with or without the permissions, finds the capture
 * fragment, and fires the preview surface callback so the capture manager opens the camera.
 * Synthetic NV21 frames are then passed to the preview callback, and the main looper runs between
 * frames until a condition holds. frame encodes the code with zxing and writes it rotated into the
 * raw landscape buffer, so it lands in the framing rect once the app turns the frame upright. The
 * gallery tests write a PNG and deliver it as a chooser result.
 */
package com.galtator.qrscanner.barcodegenerator.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.core.scan.CaptureHandler;
import com.galtator.qrscanner.barcodegenerator.dialog.ResultDialog;
import com.galtator.qrscanner.barcodegenerator.functions.home.CaptureFragment;
import com.galtator.qrscanner.barcodegenerator.ui.AutoFitTextureView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * The scan jobs run from the Scan tab with Robolectric's camera playing a back camera mounted at
 * 90 degrees: live scan, torch and zoom, the camera permission, gallery pictures, product links.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobsTest {
    /**
     * Index 0 is the camera permission; launch grants all three, and the deny test expects them
     * requested in the order camera, write, read.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Preview size the camera ends up with (its default), and the upright view it fills. */
    private static final int PREVIEW_W = 640, PREVIEW_H = 480;

    /**
     * Used for permissions, system services, started intents and strings in every test.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Registers one back camera at id 0 with sensor orientation 90, which the frames and the
        // opened-camera check rely on.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Stored before launch, so HomeActivity starts with the flag already set.
        PrefsManager.getInstance().putBoolean("start_button_clicked_key", true);
    }

    @Test
    public void liveFrameWithQrCodeOpensResultDialogWithSettingsApplied() {
        // Automatic web opening is on and vibration off, so the test expects an ACTION_VIEW for
        // the URL and zero vibration.
        PrefsManager.getInstance().putBoolean("open_web_auto", true);
        PrefsManager.getInstance().putBoolean("vibrate", false);
        CaptureFragment fragment = captureFragment(launch(null, true).get());
        // No flash on this device: no torch button
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.btn_flash).getVisibility());
        Camera camera = openCamera(fragment);
        // The manager must open the registered back camera, id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        assertTrue(scanUntil(camera, frame("http://example.com/scan", BarcodeFormat.QR_CODE, fragment), () -> dialogShows("http://example.com/scan")));
        // A beep tone must have played even with vibration off.
        assertTrue(ShadowToneGenerator.getPlayedTones().size() > 0);
        assertEquals(0L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertEquals("http://example.com/scan", nextStarted(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void torchButtonTogglesTorchAndZoomBarSetsZoom() {
        // The flash feature is declared before launch, because the button's visibility is checked
        // from that.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CaptureFragment fragment = captureFragment(launch(null, true).get());
        Camera.Parameters parameters = openCamera(fragment).getParameters();
        View root = fragment.getView();
        assertEquals(View.GONE, root.findViewById(R.id.layout_zoom_seekbar).getVisibility());

        // Torch and off are declared only now; each click is then expected to switch between them.
        parameters.set("flash-mode-values", "off,torch");
        View flash = root.findViewById(R.id.btn_flash);
        flash.performClick();
        assertTrue(flash.isSelected());
        assertEquals("torch", parameters.getFlashMode());
        flash.performClick();
        assertFalse(flash.isSelected());
        assertEquals("off", parameters.getFlashMode());

        // A camera that zooms shows the bar when its preview starts
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "4");
        parameters.set("zoom-ratios", "100,125,150,175,200");
        // Restarting the preview makes the manager read the zoom parameters again, which is when
        // the bar is expected to appear.
        fragment.getCaptureManager().stopPreview();
        fragment.getCaptureManager().startPreview();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_zoom_seekbar).getVisibility());
        SeekBar zoomBar = root.findViewById(R.id.seekbar_zoom);
        // The bar's maximum follows max-zoom, so progress 3 must become zoom index 3, the 175
        // ratio.
        assertEquals(4, zoomBar.getMax());
        zoomBar.setProgress(3);
        assertEquals(3, parameters.getZoom());
    }

    @Test
    public void withoutCameraPermissionDenyPanelAsksAgainThenOpensSettings() {
        // Permissions not granted: the deny panel shows instead of the camera, and a request
        // starts at once.
        ActivityController<HomeActivity> controller = launch(null, false);
        HomeActivity activity = controller.get();
        View root = captureFragment(activity).getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_camera_deny).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_camera).getVisibility());
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS[0], PERMISSIONS[2], PERMISSIONS[1]), Arrays.asList(first.requestedPermissions));

        // Denied once: a rationale is due, so the button asks again
        for (String permission : PERMISSIONS) {
            // With a rationale due, the button must send a new permission request, not open
            // settings.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        root.findViewById(R.id.btn_grant_camera_permission).performClick();
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

        // Denied for good: only the app settings can grant it
        for (String permission : PERMISSIONS) {
            // With no rationale due, the button must open this app's details settings page.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        root.findViewById(R.id.btn_grant_camera_permission).performClick();
        assertEquals("package:" + app.getPackageName(), nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).getDataString());

        // Granting alone changes nothing on screen; pause and resume make the fragment check again
        // and swap the panels.
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertEquals(View.GONE, root.findViewById(R.id.layout_camera_deny).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_camera).getVisibility());
    }

    @Test
    public void galleryPictureWithCodeOpensResultElsePictureToastsNoBarcode() throws Exception {
        // The picture decode runs inline, and its result arrives through the looper that
        // pickPicture idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeActivity activity = launch(null, true).get();
        CaptureFragment fragment = captureFragment(activity);

        pickPicture(activity, fragment, "picked text", false);
        assertTrue(dialogShows("picked text"));
        // The progress view is hidden once decoding ends.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.image_detect_progress).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();

        // A blank picture gives a toast; the latest dialog is still the one dismissed above, so it
        // must not be showing.
        pickPicture(activity, fragment, null, false);
        assertEquals(app.getString(R.string.no_barcode_detected), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryPictureFromProviderWithoutFilePathOpensResult() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HomeActivity activity = launch(null, true).get();
        // A content Uri with no file path must still be decoded from its stream.
        pickPicture(activity, captureFragment(activity), "provided text", true);
        assertTrue(dialogShows("provided text"));
    }

    @Test
    public void productLinkScansEan13AndOpensSearchPage() {
        // A product-search link as the launch intent; after a scan the activity should finish and
        // open a search page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/m/products/scan"));
        HomeActivity activity = launch(link, true).get();
        CaptureFragment fragment = captureFragment(activity);
        Camera camera = openCamera(fragment);

        // An EAN-13 frame; the test waits for the activity to finish.
        assertTrue(scanUntil(camera, frame("5901234123457", BarcodeFormat.EAN_13, fragment), activity::isFinishing));
        // With vibration not set in this test, a 200 ms vibration is expected.
        assertEquals(200L, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The scanned digits go into the q parameter of the search URL.
        assertEquals("http://www.google.com/m/products?q=5901234123457&source=zxing", nextStarted(Intent.ACTION_VIEW).getDataString());
    }

    @Test
    public void captureHandlerRetriesRestartsAndIgnoresResultsAfterReset() {
        CaptureFragment fragment = captureFragment(launch(null, true).get());
        Camera camera = openCamera(fragment);
        // 402: a frame without a code asks for the next frame
        shadowOf(camera).invokePreviewCallback(frame(null, null, fragment));
        // The first frame has no code, so the handler asks for another frame and the next code is
        // still found.
        assertTrue(scanUntil(camera, frame("first", BarcodeFormat.QR_CODE, fragment), () -> dialogShows("first")));
        Dialog first = ShadowDialog.getLatestDialog();

        // Closing the dialog restarts (400); after a reset a found code is ignored until the next 400
        first.dismiss();
        // Dismissing the dialog queues a restart; 100 ms of looper time lets it run before the
        // reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The handler is private to the fragment, so it is read by reflection.
        CaptureHandler handler = ReflectionHelpers.getField(fragment, "mCaptureHandler");
        handler.resetDecoding();
        byte[] second = frame("second", BarcodeFormat.QR_CODE, fragment);
        // After resetDecoding, about 2 s of frames with a valid code must not show a dialog.
        assertFalse(scanUntil(camera, second, () -> dialogShows("second")));

        // Message 400 restarts decoding, so the same frame must now be found.
        handler.sendEmptyMessage(400);
        assertTrue(scanUntil(camera, second, () -> dialogShows("second")));
    }

    /**
     * Permissions are granted before the activity is built, since the fragment checks them while
     * it starts; setup runs it to resumed, and idle flushes the work it posts.
     */
    private ActivityController<HomeActivity> launch(Intent intent, boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The Scan page is looked up among the activity's top-level fragments.
     */
    private static CaptureFragment captureFragment(HomeActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaptureFragment) {
                return (CaptureFragment) fragment;
            }
        }
        throw new AssertionError("no Scan page");
    }

    /** The preview surface becomes available, as on a device; the manager then opens the camera. */
    private static Camera openCamera(CaptureFragment fragment) {
        // The surface is reported 480 wide and 640 tall, the upright form of the 640x480 landscape
        // preview.
        AutoFitTextureView preview = fragment.getView().findViewById(R.id.camera_preview);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(null, PREVIEW_H, PREVIEW_W);
        // The opened camera is private to the capture manager, so it is read by reflection.
        return ReflectionHelpers.getField(fragment.getCaptureManager(), "camera");
    }

    /**
     * An NV21 landscape frame that, turned upright, shows the code (or nothing for null text) in
     * the framing rect.
     */
    private static byte[] frame(String text, BarcodeFormat format, CaptureFragment fragment) {
        // The framing rect is in upright preview coordinates, where x runs to 480 and y to 640.
        Rect rect = fragment.getCaptureManager().getFramePreviewRect();
        // NV21 is a full Y plane followed by half-size interleaved chroma: 640 * 480 * 3 / 2 =
        // 460800 bytes.
        byte[] nv21 = new byte[PREVIEW_W * PREVIEW_H * 3 / 2];
        // 0xFF everywhere gives white luminance; the loops below only darken bytes in the Y plane.
        Arrays.fill(nv21, (byte) 0xFF);
        // The code is encoded at exactly the rect's size, so each upright pixel in the rect maps
        // to one matrix cell.
        BitMatrix code = text == null ? null : encode(text, format, rect.width(), rect.height());
        for (int y = 0; y < PREVIEW_H; y++) {
            for (int x = 0; x < PREVIEW_W; x++) {
                // Raw (x, y) shows upright at (height - 1 - y, x)
                int ux = PREVIEW_H - 1 - y;
                if (code != null && rect.contains(ux, x) && code.get(ux - rect.left, x - rect.top)) {
                    nv21[y * PREVIEW_W + x] = 0;
                }
            }
        }
        return nv21;
    }

    /**
     * zxing's checked exception becomes an AssertionError so the helpers need no throws clause.
     */
    private static BitMatrix encode(String text, BarcodeFormat format, int width, int height) {
        try {
            return new MultiFormatWriter().encode(text, format, width, height);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Offers the frame to the camera until done (at most about 2 s), running the main looper between. */
    private static boolean scanUntil(Camera camera, byte[] frame, BooleanSupplier done) {
        // At most 40 frames with a 50 ms sleep each, about 2 s. The sleep gives work on other
        // threads time to finish before the looper runs. The final check gives false if the
        // condition never held.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    /** Picks the picture as a file Uri, or through a provider that gives a stream but no "_data" path. */
    private void pickPicture(HomeActivity activity, CaptureFragment fragment, String text, boolean throughProvider) throws Exception {
        // A 400x400 white picture with a 300x300 code at offset 50, which leaves a white margin
        // round the code.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        BitMatrix code = text == null ? null : encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; code != null && y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(50 + x, 50 + y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Written as a real PNG, so the picture is decoded from a file like a gallery image.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        if (throughProvider) {
            // The content Uri only has a registered stream, so decoding cannot use a file path.
            uri = Uri.parse("content://com.example.photos/photos/77");
            shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(file));
        }
        // The button must start a chooser; its result is delivered to the activity, and the looper
        // runs so the decode result arrives.
        fragment.getView().findViewById(R.id.btn_select_image).performClick();
        Intent chooser = nextStarted(Intent.ACTION_CHOOSER);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops started intents until one has the wanted action; the intents skipped on the way are
     * lost, and the assert fails if none matches.
     */
    private Intent nextStarted(String action) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !action.equals(intent.getAction()));
        assertTrue("no " + action, intent != null);
        return intent;
    }

    /**
     * True only if the latest dialog is a ResultDialog that is showing and the text appears
     * somewhere in its views.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ResultDialog && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * A depth-first search over the view tree that matches on substrings, so a longer label
     * containing the text also counts.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
