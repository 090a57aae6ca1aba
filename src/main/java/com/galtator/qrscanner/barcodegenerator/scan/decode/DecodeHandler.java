/*
 * Runs ZXing decoding of camera luminance frames on the thread of this handler's looper and
 * reports each outcome to a capture handler. A 500 message carrying a PlanarYUVLuminanceSource
 * triggers decode, which tries the formats allowed by the hints given at construction. It posts
 * 401 with the Result and a JPEG thumbnail bundle on success, or 402 on failure. A 501 message
 * clears the running flag and quits the looper, after which every message is ignored.
 */
package com.galtator.qrscanner.barcodegenerator.scan.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.galtator.qrscanner.barcodegenerator.core.scan.CaptureHandler;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A Handler class which will decode the image to get contents from within it.
 */
final class DecodeHandler extends Handler {
    private static final String LOG_TAG = DecodeHandler.class.getSimpleName();
    private final CaptureHandler captureHandler;
    /**
     * One reader is reused for every frame; the hints set here stay in effect, while the reset in
     * decode clears per-frame state.
     */
    private final MultiFormatReader multiFormatReader;
    /**
     * Once cleared by the quit message, handleMessage drops everything, including decode requests
     * still queued.
     */
    private boolean running = true;

    DecodeHandler(CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.captureHandler = captureHandler;
    }

    // Stores a JPEG thumbnail of the source and its scale relative to the full image.
    private static void addBitmapToBundle(final PlanarYUVLuminanceSource source, final Bundle bundle) {
        // The thumbnail comes back as packed ARGB ints whose row stride equals the thumbnail
        // width, so it can be copied straight into a bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), 0, source.getThumbnailWidth(), source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 50 of 100 keeps the byte array that travels in the Bundle small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        bundle.putByteArray("barcode_bitmap", baos.toByteArray());
        // For example, a 160-pixel-wide thumbnail of a 640-pixel-wide source stores 0.25.
        bundle.putFloat("barcode_scaled_factor", (float) source.getThumbnailWidth() / (float) source.getWidth());
    }

    private void decode(final PlanarYUVLuminanceSource data) {
        final long start = System.nanoTime();
        Result rawResult = null;
        // A null source skips decoding, leaves rawResult null and so produces a 402 reply.
        if (data != null) {
            final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(data));
            try {
                // A ReaderException means no barcode was found in this frame; rawResult stays null
                // and the failure branch below runs.
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (final ReaderException re) {
                // continue
            } finally {
                // Runs whether decoding succeeded or threw, so nothing from this frame carries
                // into the next.
                multiFormatReader.reset();
            }
        }

        if (rawResult != null) {
            final long end = System.nanoTime();

            AppLogger.logDebug(LOG_TAG, "Found barcode (" + rawResult.getText() + ") in " + TimeUnit.NANOSECONDS.toMillis(end - start) + " ms");

            // Without a capture handler the result is only logged and no one is notified.
            if (this.captureHandler != null) {
                // 401: decode succeeded
                final Message message = Message.obtain(this.captureHandler, 401, rawResult);
                final Bundle bundle = new Bundle();
                // data is non-null here, because rawResult can only be set after data was decoded.
                addBitmapToBundle(data, bundle);
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (this.captureHandler != null) {
                // 402: decode failed
                final Message message = Message.obtain(this.captureHandler, 402);
                message.sendToTarget();
            }
        }
    }

    @Override
    public void handleMessage(final Message message) {
        if (message == null || !this.running) {
            return;
        }

        switch (message.what) {
            case 500: // decode request
                // Payloads of any other type are dropped without sending either a 401 or a 402
                // reply.
                if (message.obj instanceof PlanarYUVLuminanceSource) {
                    decode((PlanarYUVLuminanceSource) message.obj);
                }
                break;
            case 501: // quit
                this.running = false;
                // Ends the message loop of the thread running this handler; Looper.quit discards
                // any messages still pending.
                Looper.myLooper().quit();
                break;
        }
    }
}
