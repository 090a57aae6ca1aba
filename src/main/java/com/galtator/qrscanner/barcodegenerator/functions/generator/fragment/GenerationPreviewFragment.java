/*
 * Displays a generated QR code and lets the user save or share it as an image. Title, display text
 * and QR text come from the arguments. onViewCreated fills the labels, starts CreatePreviewTask to
 * encode the bitmap, and loads a native ad. The bitmap lands in mPreviewBitmap, and the save and
 * share tasks read it from there. Save first asks for a file name through FileNameDialog, whose
 * callback starts SavePreviewTask. Share starts SharePreviewTask directly, which writes a PNG and
 * opens a chooser. Every task holds the fragment through a WeakReference and is cancelled in
 * onDestroyView.
 */
package com.galtator.qrscanner.barcodegenerator.functions.generator.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galtator.qrscanner.barcodegenerator.App;
import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.core.AdManager;
import com.galtator.qrscanner.barcodegenerator.type.bitmap.BitmapConverter;
import com.galtator.qrscanner.barcodegenerator.ui.generation.FileNameDialog;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * A fragment represent the information of the generator preview screen
 */
public class GenerationPreviewFragment extends Fragment implements View.OnClickListener, FileNameDialog.OnFileNameListener {
    public static final String QR_CODE_TEXT_TAG = "qr_code_text";
    public static final String TITLE_TAG = "title";
    public static final String DISPLAY_TAG = "display";

    private String mQrCodeText;
    private String mTitle;
    private String mDisplay;

    private ProgressBar mProgressBar;
    private ImageView mQrCodeView;
    private FrameLayout mAdsLayout;

    /**
     * Null until CreatePreviewTask finishes. A save before then gives the error toast, and a share
     * before then ends without opening the chooser.
     */
    private Bitmap mPreviewBitmap;

    /**
     * Only the latest task of each kind is kept. Starting a new save or share cancels the previous
     * one, so a stale onPostExecute does not run.
     */
    private CreatePreviewTask mCreatePreviewTask;
    private SavePreviewTask mSavePreviewTask;
    private SharePreviewTask mSharePreviewTask;

    /**
     * Creates new instance with value specified in extras bundle and given QR Code text.
     *
     * @param title  of the content type
     * @param qrCode text of the content
     * @return new instance
     */
    public static GenerationPreviewFragment newInstance(String title, String display, String qrCode) {
        GenerationPreviewFragment fragment = new GenerationPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(QR_CODE_TEXT_TAG, qrCode);
        bundle.putString(TITLE_TAG, title);
        bundle.putString(DISPLAY_TAG, display);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mQrCodeText = bundle.getString(QR_CODE_TEXT_TAG);
            mTitle = bundle.getString(TITLE_TAG);
            mDisplay = bundle.getString(DISPLAY_TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_generation_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ViewCompat.requestApplyInsets(view);
        mQrCodeView = view.findViewById(R.id.qr_code_view);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mAdsLayout = view.findViewById(R.id.layout_ads);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView titleView = view.findViewById(R.id.title);
            titleView.setText(mTitle);
        }
        // Falls back to the raw QR text when no display text was given, so the label is never left
        // blank by an empty display string.
        if (!TextUtils.isEmpty(mDisplay)) {
            TextView displayView = view.findViewById(R.id.display);
            displayView.setText(mDisplay);
        } else {
            TextView displayView = view.findViewById(R.id.display);
            displayView.setText(mQrCodeText);
        }
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        mCreatePreviewTask = new CreatePreviewTask(this);
        mCreatePreviewTask.execute(mQrCodeText);
        initAds();
    }

    /**
     * Shows the ad container only when AdManager returns a view; a null view hides the container
     * with GONE so it takes no space.
     */
    private void initAds() {
        if (mAdsLayout != null) {
            mAdsLayout.removeAllViews();
            View adsContent = AdManager.getInstance().getBigNativeAd(getContext());
            if (adsContent != null) {
                mAdsLayout.addView(adsContent);
                mAdsLayout.setVisibility(View.VISIBLE);
            } else {
                mAdsLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // When opened from the input screen, the preview sits on the back stack under
                // "preview", so popping returns to the input; with an empty stack the whole
                // activity finishes.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.save:
                FileNameDialog saveDialog = new FileNameDialog(getContext());
                saveDialog.setListener(this);
                saveDialog.show();
                break;
            case R.id.share:
                if (mSharePreviewTask != null) {
                    mSharePreviewTask.cancel(true);
                }
                mSharePreviewTask = new SharePreviewTask(this, mPreviewBitmap);
                mSharePreviewTask.execute();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCreatePreviewTask != null) {
            mCreatePreviewTask.cancel(true);
        }
        if (mSavePreviewTask != null) {
            mSavePreviewTask.cancel(true);
        }
        if (mSharePreviewTask != null) {
            mSharePreviewTask.cancel(true);
        }
    }

    @Override
    public void onFileName(String filename) {
        if (mSavePreviewTask != null) {
            mSavePreviewTask.cancel(true);
        }
        mSavePreviewTask = new SavePreviewTask(this, filename, mPreviewBitmap);
        mSavePreviewTask.execute();
    }

    /**
     * Encodes the QR text off the main thread. A null result, from a collected fragment, missing
     * text or a WriterException, leaves the image view empty.
     */
    private static class CreatePreviewTask extends AsyncTask<String, Void, Bitmap> {
        private WeakReference<GenerationPreviewFragment> fragmentRef;

        private CreatePreviewTask(GenerationPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected Bitmap doInBackground(String... qrCodeText) {
            GenerationPreviewFragment fragment = fragmentRef.get();
            if (qrCodeText == null || qrCodeText.length <= 0 || fragment == null) {
                return null;
            }
            QRCodeWriter qrCodeWriter = new QRCodeWriter();

            final int wDimension = fragment.getResources().getDisplayMetrics().widthPixels;
            final int hDimension = fragment.getResources().getDisplayMetrics().heightPixels;
            // Uses the shorter screen side so the square code fits either orientation; a 1080x2340
            // display gives a 1080x1080 bitmap.
            int dimension = wDimension > hDimension ? hDimension : wDimension;

            try {
                return BitmapConverter.toBitmap(qrCodeWriter.encode(qrCodeText[0], BarcodeFormat.QR_CODE,
                        dimension, dimension));
            } catch (WriterException e) {
                e.printStackTrace();
                AppLogger.logError("WriterException", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && fragmentRef.get() != null) {
                fragmentRef.get().mPreviewBitmap = bitmap;
                fragmentRef.get().mQrCodeView.setImageBitmap(bitmap);
            }
        }
    }

    private static class SavePreviewTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<GenerationPreviewFragment> fragmentRef;
        private String fileName;
        private Bitmap bitmap;

        private SavePreviewTask(GenerationPreviewFragment fragment, String fileName, Bitmap bitmap) {
            fragmentRef = new WeakReference<>(fragment);
            this.fileName = fileName;
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // A null bitmap means the preview never finished encoding, so the save is reported as
            // a failure.
            if (bitmap == null) {
                return false;
            }
            try {
                File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                // Creates the public Pictures directory if it is missing; if it can't be created,
                // the method falls through and returns false.
                if (picturesDirectory.exists() || picturesDirectory.mkdirs()) {
                    // The name gets a .jpg suffix, so "menu" becomes <Pictures>/menu.jpg, and an
                    // existing file with that name is targeted again.
                    File imageFile = new File(picturesDirectory.getAbsolutePath() + File.separator + fileName + ".jpg");
                    // fileName now holds the full path, and the success toast shows it. The save
                    // goes on with the app's context when the user has left the preview.
                    fileName = imageFile.getAbsolutePath();
                    return AppUtils.saveBitmap(App.getInstance(), bitmap, imageFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG);
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            GenerationPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.mProgressBar.setVisibility(View.GONE);
                // On success the toast shows the full saved path, otherwise the common error
                // string; nothing is shown if the fragment is gone.
                Toast.makeText(fragment.getContext(), result ? fileName : fragment.getString(R.string.error_common), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes the preview to a file and opens a share chooser; a null result means nothing was
     * written and no chooser appears.
     */
    private static class SharePreviewTask extends AsyncTask<Void, Void, String> {
        private WeakReference<GenerationPreviewFragment> fragmentRef;
        private Bitmap bitmap;

        private SharePreviewTask(GenerationPreviewFragment fragment, Bitmap bitmap) {
            fragmentRef = new WeakReference<>(fragment);
            this.bitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            if (fragmentRef.get() != null) {
                fragmentRef.get().mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            String fileName = null;
            if (bitmap != null) {
                try {
                    File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    if (picturesDirectory.exists() || picturesDirectory.mkdirs()) {
                        // Always the same file name, so each share deletes and rewrites one
                        // barcode.png, replacing the image from any earlier share.
                        File imageFile = new File(picturesDirectory, "barcode" + ".png");
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                        // PNG is lossless, so the quality argument of 0 is ignored by
                        // Bitmap.compress.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
                        fileOutputStream.close();
                        fileName = imageFile.getAbsolutePath();
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return fileName;
        }

        @Override
        protected void onPostExecute(String result) {
            GenerationPreviewFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.mProgressBar.setVisibility(View.GONE);
                if (result != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
                    // The subject combines the app name and the content title, the body carries
                    // the display text, and the PNG is attached through the URI from
                    // AppUtils.getFileUri.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_name) + " - " + fragment.mTitle);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, fragment.mDisplay);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(new File(result)));
                    sendIntent.setType("image/png");
                    sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    fragment.startActivity(Intent.createChooser(sendIntent, null));
                }
            }
        }
    }

}
