/*
 * Scans barcodes from the live camera or from an image picked in the gallery, and acts on each
 * decoded result. CaptureCameraManager runs the preview and calls back onCameraOpened and
 * onCameraClosed. Opening builds a CaptureHandler for frame decoding, and closing shuts that
 * handler down. Gallery images are decoded by ImageDecodeTask, which reports to handleDecode. That
 * method either saves history and shows a ResultDialog, or, when the fragment was created with a
 * product search link, opens a search URL and finishes the activity. The camera starts and stops
 * with onResume, onPause and the user-visible hint, and the camera layout is shown only while both
 * camera and storage permissions are held.
 */
package com.galtator.qrscanner.barcodegenerator.functions.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.library.admatrix.nativead.NativeAdBinder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.activities.HomeActivity;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.core.RemoteConfigManager;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryDbManager;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;
import com.galtator.qrscanner.barcodegenerator.log.UriPathUtils;
import com.galtator.qrscanner.barcodegenerator.core.scan.CaptureHandler;
import com.galtator.qrscanner.barcodegenerator.decode.ImageDecodeTask;
import com.galtator.qrscanner.barcodegenerator.camera.CaptureCameraManager;
import com.galtator.qrscanner.barcodegenerator.scan.decode.BarcodeFormats;
import com.galtator.qrscanner.barcodegenerator.dialog.ResultDialog;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ParsedResultHandler;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ResultHandlerFactory;
import com.galtator.qrscanner.barcodegenerator.scan.result.util.ClipboardUtils;
import com.galtator.qrscanner.barcodegenerator.ui.AutoFitTextureView;
import com.galtator.qrscanner.barcodegenerator.ui.CaptureOverlayView;

import java.util.ArrayList;
import java.util.Collection;

public class CaptureFragment extends Fragment implements CaptureCameraManager.CameraCallback, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Request code shared by both permission requests; onRequestPermissionsResult only refreshes
     * the layouts for this code.
     */
    public static final int PERMISSIONS_REQUEST = 325;
    /**
     * Argument key for the product search link; a non-empty value switches the fragment into
     * search mode.
     */
    public static final String PRODUCT_SEARCH_LINK = "product_search_link";

    private View mRootLayout;
    private AutoFitTextureView mAutoFitTextureView;
    private ProgressBar mDetectProgressBar;
    private CaptureOverlayView mCaptureOverlayView;

    private View mCameraDenyLayout;
    private View mFlashBtn;
    private View mZoomSeekBarLayout;
    private SeekBar mZoomSeekBar;

    private CaptureHandler mCaptureHandler;
    /**
     * Stays null in normal mode and is handed to each new CaptureHandler in onCameraOpened.
     */
    private Collection<BarcodeFormat> mDecodeFormats;
    /**
     * Null means normal mode; it is non-null only when a non-empty link was passed in the
     * arguments.
     */
    private String mSourceUrl;

    private ResultDialog mBarcodeResultDialog;
    private CaptureCameraManager mCaptureManager;
    private ImageDecodeTask mImageDetectTask;

    /**
     * Request code for the gallery chooser, matched in onActivityResult.
     */
    public static final int PICK_IMAGE = 564;

    /**
     * Set only when the host is HomeActivity; while null, scans are not written to history.
     */
    private HistoryDbManager mHistoryDbManager;

    public static CaptureFragment newInstance(String productSearch) {
        CaptureFragment captureFragment = new CaptureFragment();
        Bundle args = new Bundle();
        args.putString(PRODUCT_SEARCH_LINK, productSearch);
        captureFragment.setArguments(args);
        return captureFragment;
    }

    public CaptureFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mSourceUrl = arguments.getString(PRODUCT_SEARCH_LINK);
            // An empty link is turned into null, so handleDecode can pick the mode from a single
            // null check.
            if (!TextUtils.isEmpty(mSourceUrl)) {
                // Search mode restricts decoding to product barcode formats.
                mDecodeFormats = BarcodeFormats.productFormats;
            } else {
                mSourceUrl = null;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_capture, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (getContext() instanceof HomeActivity) {
            mHistoryDbManager = ((HomeActivity) getContext()).getHistoryDbManager();
        }
        mCameraDenyLayout = view.findViewById(R.id.layout_camera_deny);
        mDetectProgressBar = view.findViewById(R.id.image_detect_progress);
        mRootLayout = view.findViewById(R.id.layout_camera);
        mAutoFitTextureView = view.findViewById(R.id.camera_preview);
        mCaptureOverlayView = view.findViewById(R.id.view_finder_view);

        view.findViewById(R.id.btn_grant_camera_permission).setOnClickListener(this);
        view.findViewById(R.id.btn_select_image).setOnClickListener(this);
        mFlashBtn = view.findViewById(R.id.btn_flash);
        // Without flash hardware the button is hidden, so onClick never receives the flash id.
        if (AppUtils.hasFlash(getContext())) {
            mFlashBtn.setOnClickListener(this);
        } else {
            mFlashBtn.setVisibility(View.GONE);
        }

        mZoomSeekBarLayout = view.findViewById(R.id.layout_zoom_seekbar);
        mZoomSeekBar = view.findViewById(R.id.seekbar_zoom);
        // Placeholder range; onCameraOpened replaces it with the camera's own maximum zoom.
        mZoomSeekBar.setMax(100);
        mZoomSeekBar.setOnSeekBarChangeListener(this);

        // The camera manager must exist before onResume or setUserVisibleHint try to start it.
        initCameraPreview();
        requestCreatedPermission();
        initAds(view);
    }

    private void initCameraPreview() {
        mCaptureManager = new CaptureCameraManager(getActivity());
        mCaptureManager.setCameraCallback(this);

        mCaptureManager.setTextureView(mAutoFitTextureView);
    }

    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), PICK_IMAGE);
    }

    /**
     * Returns null when the user should be sent to app settings, an empty list when everything is
     * granted, and otherwise the permissions to request. The rationale check is negated, so the
     * need flag is true whenever the system would not show a rationale. That is the case before
     * the first request and after a permanent denial, and the stored preference tells the two
     * apart. Example: on first run the flag is unset, so it is recorded and CAMERA is requested.
     * After one plain denial the rationale is true, so it is requested again. After "don't ask
     * again" the flag is already set, so null is returned.
     */
    private ArrayList<String> getPermissionList() {
        ArrayList<String> requestPermissions = new ArrayList<String>();
        boolean hasCamera = AppUtils.hasCameraPermission(getActivity());
        if (!hasCamera) {
            boolean needShowRationale = !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
            boolean hasShowedRationale = PrefsManager.getInstance().getBoolean("has_camera_permission_rationale", false);
            if (needShowRationale && !hasShowedRationale) {
                PrefsManager.getInstance().putBoolean("has_camera_permission_rationale", true);
            } else if (needShowRationale) {
                return null;
            }
            requestPermissions.add(Manifest.permission.CAMERA);
        }

        boolean hasStorage = AppUtils.hasStoragePermissions(getActivity());
        if (!hasStorage) {
            // The flag is true when either storage permission would show no rationale; both
            // storage permissions are then requested together.
            boolean needShowStorageRationale = !(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE));
            boolean hasShowedStorageRationale = PrefsManager.getInstance().getBoolean("has_storage_permission_rationale", false);

            if (needShowStorageRationale && !hasShowedStorageRationale) {
                PrefsManager.getInstance().putBoolean("has_storage_permission_rationale", true);
            } else if (needShowStorageRationale) {
                return null;
            }
            requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            requestPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return requestPermissions;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST) {
            checkCameraPermission();
        }
    }

    /**
     * The camera layout needs both camera and storage permission; otherwise the deny layout with
     * the grant button is shown instead.
     */
    private void checkCameraPermission() {
        boolean hasStorage = AppUtils.hasStoragePermissions(getActivity());
        boolean hasCamera = AppUtils.hasCameraPermission(getActivity());

        if (hasStorage && hasCamera) {
            mRootLayout.setVisibility(View.VISIBLE);
            mCameraDenyLayout.setVisibility(View.GONE);
        } else {
            mRootLayout.setVisibility(View.GONE);
            mCameraDenyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from the grant button: a null list opens the app settings, and an empty list does
     * nothing.
     */
    private void actionRequestPermission() {
        ArrayList<String> needPermissions = getPermissionList();
        if (needPermissions == null) {
            AppUtils.openAppSettings(getActivity());
        } else if (needPermissions.size() > 0) {
            ActivityCompat.requestPermissions(getActivity(), needPermissions.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    /**
     * Runs at view creation; unlike the button path, a null list is ignored here instead of
     * opening settings.
     */
    private void requestCreatedPermission() {
        ArrayList<String> needPermissions = getPermissionList();
        if (needPermissions != null && needPermissions.size() > 0) {
            ActivityCompat.requestPermissions(getActivity(), needPermissions.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is decoded; a cancelled chooser is ignored.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // Turns the returned content URI into a file path for ImageDecodeTask.
            String filePath = UriPathUtils.getPathFromUri(getContext(), data.getData());
            AppLogger.logVerbose("pick: " + filePath);
            detectImageFromFilePath(filePath);
        }
    }

    private void detectImageFromFilePath(String imagePath) {
        // Resets live decoding first, but only if the camera is currently open.
        if (mCaptureHandler != null) {
            mCaptureHandler.resetDecoding();
        }
        mDetectProgressBar.setVisibility(View.VISIBLE);

        // A new task is made for each pick, and the reference is kept so onDestroyView can cancel
        // it.
        mImageDetectTask = new ImageDecodeTask(this);
        mImageDetectTask.setCallback(new ImageDecodeTask.DecodeCallback() {
            @Override
            public void onNoBarcode() {
                mDetectProgressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), getString(R.string.no_barcode_detected), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBarcodeFound(Result rawResult, Bitmap barcodeBitmap, float scaleFactor) {
                mDetectProgressBar.setVisibility(View.GONE);
                handleDecode(rawResult, barcodeBitmap, scaleFactor);
            }
        });
        mImageDetectTask.execute(imagePath);
    }

    @Override
    public void onResume() {
        // Rechecked on every resume, so returning from the settings screen updates the layouts.
        checkCameraPermission();
        // The camera starts only while the fragment is marked visible, so a hidden pager page
        // keeps it closed.
        if (mCaptureManager != null && getUserVisibleHint()) {
            mCaptureManager.start();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mCaptureManager != null) {
            mCaptureManager.stop();
        }
        super.onPause();
    }

    /**
     * Cancels any pending gallery decode and dismisses an open result dialog, since both report
     * back into this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mImageDetectTask != null) {
            mImageDetectTask.cancel(true);
        }
        if (mBarcodeResultDialog != null) {
            mBarcodeResultDialog.dismiss();
        }
    }

    public CaptureCameraManager getCaptureManager() {
        return mCaptureManager;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppLogger.logVerbose("setUserVisibleHint " + isVisibleToUser);
        if (mCaptureManager != null) {
            if (isVisibleToUser) {
                mCaptureManager.start();
            } else {
                mCaptureManager.stop();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initAds(View view) {
        AdManager.getInstance().loadNativeAdWithStyle(getContext(), view, R.id.ad_view_capture, NativeAdBinder.NativeLayout.SMALL_NATIVE_3, RemoteConfigManager.nativeScannerUnitKey);
    }

    /**
     * Search mode is chosen by a non-null mSourceUrl; otherwise the result is shown in a dialog.
     */
    public void handleDecode(Result rawResult, Bitmap barcodeBitmap, float scaleFactor) {
        if (mSourceUrl == null) {
            handleNormalDecode(rawResult, barcodeBitmap, scaleFactor);
        } else {
            handleSearchDecode(rawResult);
        }
    }

    /**
     * Copies the display text to the clipboard unless the preference is off (it defaults to on),
     * saves the scan to history, and shows the dialog. Closing the dialog asks the handler to
     * restart the preview after 100 ms.
     */
    private void handleNormalDecode(Result rawResult, Bitmap barcodeBitmap, float scaleFactor) {
        ParsedResultHandler resultHandler = ResultHandlerFactory.create(rawResult);
        if (PrefsManager.getInstance().getBoolean("copy_to_clipboard", true)) {
            ClipboardUtils.copyToClipboard(getContext(), false, resultHandler.getDisplayText(getContext()).toString());
        }

        if (mHistoryDbManager != null) {
            mHistoryDbManager.addScan(rawResult, resultHandler.getDisplayText(getContext()).toString());
        }

        mBarcodeResultDialog = new ResultDialog(getContext(), resultHandler);
        mBarcodeResultDialog.setHistoryHelper(mHistoryDbManager);
        mBarcodeResultDialog.setLogo(barcodeBitmap, scaleFactor);
        mBarcodeResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CaptureFragment.this.restartPreviewAfterDelay(100);
            }
        });
        mBarcodeResultDialog.show();
    }

    private void handleSearchDecode(Result rawResult) {
        // Precondition: the link must contain "/scan". Everything from its last occurrence onward
        // is replaced by "?q=<scanned text>&source=zxing". Example: if "/scan" starts at index 20,
        // the first 20 characters are kept and the query is appended.
        int lastIndex = mSourceUrl.lastIndexOf("/scan");
        String url = mSourceUrl.substring(0, lastIndex) + "?q=" + rawResult.getText() + "&source=zxing";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.setData(Uri.parse(url));

        // Resolves the default handler for the URL to see whether it is one of two known browser
        // packages.
        ResolveInfo browserResolveInfo = getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String browserPackageName = null;
        if (browserResolveInfo != null && browserResolveInfo.activityInfo != null) {
            browserPackageName = browserResolveInfo.activityInfo.packageName;
            AppLogger.logVerbose("Using browser in package " + browserPackageName);
        }

        if (browserPackageName != null) {
            // Only these two packages get an explicit package, a new task and
            // EXTRA_APPLICATION_ID; any other handler receives the plain intent.
            switch (browserPackageName) {
                case "com.android.chrome":
                case "com.android.browser":
                    intent.setPackage(browserPackageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, browserPackageName);
                    break;
                default:
                    break;
            }
        }

        // With no handler, the failure is only logged, and the activity still finishes on the next
        // line.
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            AppLogger.logInfo("Can't find anything to handle VIEW of URI");
        }
        getActivity().finish();
    }

    /**
     * Does nothing while the camera is closed, because the handler is null then.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (mCaptureHandler != null) {
            // 400 is the handler's restart-preview message
            mCaptureHandler.sendEmptyMessageDelayed(400, delayMS);
        }
    }

    @Override
    public void onCameraError() {

    }

    /**
     * Stops the handler synchronously and clears it, so later restart requests and gallery picks
     * see no handler.
     */
    @Override
    public void onCameraClosed() {
        mCaptureOverlayView.stopScanAnimation();
        mZoomSeekBarLayout.setVisibility(View.GONE);
        if (mCaptureHandler != null) {
            mCaptureHandler.quitSynchronously();
        }
        mCaptureHandler = null;
    }

    /**
     * Brings the zoom bar and flash button in line with the newly opened camera and builds a fresh
     * handler. Decoding starts only when no result dialog is showing; otherwise the dialog's
     * dismiss listener restarts it.
     */
    @Override
    public void onCameraOpened() {
        mZoomSeekBarLayout.setVisibility(mCaptureManager.isZoomSupported() ? View.VISIBLE : View.GONE);
        mFlashBtn.setSelected(mCaptureManager.isTorchOn());
        // Replaces the placeholder maximum of 100 with the camera's real maximum zoom.
        mZoomSeekBar.setMax(mCaptureManager.getMaxZoom());
        mZoomSeekBar.setProgress(mCaptureManager.getZoom());

        mCaptureOverlayView.setFrameAndPreview(mCaptureManager.getFramingRect(), mCaptureManager.getFramePreviewRect());

        mCaptureHandler = new CaptureHandler(this, mDecodeFormats, mCaptureOverlayView);
        AppLogger.logVerbose("onCameraOpened " + (mBarcodeResultDialog == null || !mBarcodeResultDialog.isShowing()));
        if (mBarcodeResultDialog == null || !mBarcodeResultDialog.isShowing()) {
            mCaptureHandler.requestDecode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_flash:
                if (mCaptureManager != null) {
                    // The button's selected state is read back from the manager after the toggle,
                    // so it shows the torch's actual state.
                    mCaptureManager.setTorch(!mCaptureManager.isTorchOn());
                    mFlashBtn.setSelected(mCaptureManager.isTorchOn());
                }
                break;

            case R.id.btn_grant_camera_permission:
                actionRequestPermission();
                break;

            case R.id.btn_select_image:
                pickImageFromGallery();
                break;

            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int pos, boolean b) {
        if (mCaptureManager != null) {
            mCaptureManager.setZoom(pos);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
