package com.galtator.qrscanner.barcodegenerator.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.galtator.qrscanner.barcodegenerator.functions.home.CaptureFragment;

import java.lang.ref.WeakReference;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes a barcode from a picture file in the background and reports on the main thread. The
 * fragment is held weakly; nothing is reported once it is gone.
 */
public class ImageDecodeTask extends AsyncTask<String, Void, Result> {
    /**
     * Pictures are down-sampled by powers of two until their longer side fits this.
     */
    private static final int MAX_SIDE = 1024;

    private final WeakReference<CaptureFragment> mFragmentRef;
    private DecodeCallback mCallback;
    private Bitmap mBitmap;

    public ImageDecodeTask(CaptureFragment fragment) {
        mFragmentRef = new WeakReference<>(fragment);
    }

    public void setCallback(DecodeCallback callback) {
        mCallback = callback;
    }

    /**
     * A null path (a picture the gallery gave no file for) finds no barcode.
     */
    @Override
    protected Result doInBackground(String... paths) {
        String path = paths.length > 0 ? paths[0] : null;
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Mutable, so the result points can be drawn on it
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || isCancelled()) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            mBitmap = bitmap;
            return result;
        } catch (ReaderException re) {
            return null;
        }
    }

    /**
     * The result points are in the delivered bitmap's own pixels, so the scale factor is 1.
     */
    @Override
    protected void onPostExecute(Result result) {
        CaptureFragment fragment = mFragmentRef.get();
        if (fragment == null || !fragment.isAdded() || mCallback == null) {
            return;
        }
        if (result == null) {
            mCallback.onNoBarcode();
        } else {
            mCallback.onBarcodeFound(result, mBitmap, 1.0f);
        }
    }

    public interface DecodeCallback {
        void onNoBarcode();

        void onBarcodeFound(Result rawResult, Bitmap barcodeBitmap, float scaleFactor);
    }
}
