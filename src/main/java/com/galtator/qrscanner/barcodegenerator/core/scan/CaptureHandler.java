/*
 * Runs the live scan loop on the main thread. The constructor builds the decode hints and starts a
 * DecodeThread, requestDecode hands the next preview frame to that thread, and the thread's
 * replies come back through handleMessage. The decoding flag gates those replies, so after a
 * success or resetDecoding only a 400 message resumes the loop. A success plays the beep and
 * vibration the settings allow, passes the result to the fragment and may open a scanned web
 * address. quitSynchronously ends the decode thread and releases the tone generator, so it is the
 * last call.
 */
package com.galtator.qrscanner.barcodegenerator.core.scan;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.galtator.qrscanner.barcodegenerator.core.PrefsManager;
import com.galtator.qrscanner.barcodegenerator.functions.home.CaptureFragment;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;
import com.galtator.qrscanner.barcodegenerator.scan.decode.BarcodeFormats;
import com.galtator.qrscanner.barcodegenerator.scan.decode.DecodeThread;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Main-thread handler of the live scan. It asks the camera for a frame for the decode thread
 * (500), and reacts to the decode thread's replies: 401 success, 402 failure. 400 restarts the
 * loop after a result dialog closes.
 */
public final class CaptureHandler extends Handler {
    private static final String TAG = CaptureHandler.class.getSimpleName();

    private final CaptureFragment fragment;
    private final DecodeThread decodeThread;
    /**
     * Cleared by resetDecoding; live results are then ignored until a restart (400) arrives.
     */
    private boolean decoding = true;
    private ToneGenerator toneGenerator;

    /**
     * Null formats mean every group of BarcodeFormats.
     */
    public CaptureHandler(CaptureFragment fragment, Collection<BarcodeFormat> decodeFormats, ResultPointCallback resultPointCallback) {
        // Bound to the main looper, so replies posted by the decode thread are handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.fragment = fragment;
        if (decodeFormats == null) {
            // EnumSet.copyOf gives a new set, so the addAll calls below leave the shared
            // productFormats group unchanged.
            decodeFormats = EnumSet.copyOf(BarcodeFormats.productFormats);
            decodeFormats.addAll(BarcodeFormats.industrialFormats);
            decodeFormats.addAll(BarcodeFormats.qrCodeFormats);
            decodeFormats.addAll(BarcodeFormats.dataMatrixFormats);
            decodeFormats.addAll(BarcodeFormats.aztecFormats);
            decodeFormats.addAll(BarcodeFormats.pdf417Formats);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // These hints go to the DecodeHandler built on the decode thread, which reads the allowed
        // formats and the point callback from them.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        // Started here so the thread is running before the first requestDecode; getHandler blocks
        // until its handler exists.
        decodeThread = new DecodeThread(this, hints);
        decodeThread.start();
    }

    /**
     * The next preview frame goes to the decode thread as message 500.
     */
    public void requestDecode() {
        // getHandler may wait here until the decode thread's looper is ready.
        fragment.getCaptureManager().requestPreviewFrame(decodeThread.getHandler(), 500);
    }

    /**
     * Stops the live loop, e.g. while a gallery picture is decoded.
     */
    public void resetDecoding() {
        decoding = false;
        // Replies already queued are dropped as well as gated by the flag, so none reaches
        // handleSuccess or asks for another frame.
        removeMessages(400);
        removeMessages(401);
        removeMessages(402);
    }

    /**
     * Quits the decode thread (501), waits for it at most half a second and drops queued replies.
     */
    public void quitSynchronously() {
        decoding = false;
        // Message 501 goes to the decode thread's own handler; the join then waits up to 500 ms,
        // and an interrupt just ends the wait early.
        Message.obtain(decodeThread.getHandler(), 501).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Replies sent before the thread stopped are dropped, so none runs after shutdown.
        removeMessages(400);
        removeMessages(401);
        removeMessages(402);
        // Released here; a later beep would create a new generator.
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Message codes other than these three are ignored.
        switch (message.what) {
            case 400: // restart
                // Sets the flag whatever its current value, so the loop resumes even after a
                // reset.
                decoding = true;
                requestDecode();
                break;
            case 401: // success
                if (decoding) {
                    // No new frame is asked for; dismissing the result dialog sends 400.
                    decoding = false;
                    handleSuccess((Result) message.obj, message.getData());
                }
                break;
            case 402: // retry
                // A failed frame asks for the next one, keeping the loop going until a success or
                // a reset.
                if (decoding) {
                    requestDecode();
                }
                break;
        }
    }

    private void handleSuccess(Result rawResult, Bundle bundle) {
        Bitmap barcode = null;
        float scaleFactor = 1.0f;
        // The decode thread may attach the frame as compressed bytes with its scale factor;
        // without them the bitmap stays null and the factor 1.
        byte[] compressedBitmap = bundle == null ? null : bundle.getByteArray("barcode_bitmap");
        if (compressedBitmap != null) {
            barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
            // Mutable copy, so the result points can be drawn on it
            barcode = barcode == null ? null : barcode.copy(Bitmap.Config.ARGB_8888, true);
            // Passed to the fragment together with the bitmap.
            scaleFactor = bundle.getFloat("barcode_scaled_factor");
        }
        Context context = fragment.getContext();
        // With the fragment detached the result is dropped, and since decoding is already false
        // the loop stays stopped until a 400 arrives.
        if (context == null) {
            return;
        }
        // Defaults as in SettingFragment
        PrefsManager prefs = PrefsManager.getInstance();
        // Beep and vibration default to on, the auto-open setting to off.
        if (prefs.getBoolean("beep", true)) {
            beep();
        }
        if (prefs.getBoolean("vibrate", true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
        fragment.handleDecode(rawResult, barcode, scaleFactor);

        ParsedResult parsedResult = ResultParser.parseResult(rawResult);
        // Only a URI-type parsed result is opened, and only when that setting is on.
        if (prefs.getBoolean("open_web_auto", false) && parsedResult.getType() == ParsedResultType.URI) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((URIParsedResult) parsedResult).getURI()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                AppLogger.logWarning(TAG, "No browser for " + intent.getData());
            }
        }
    }

    private void beep() {
        try {
            // Created on the first beep and reused after that, until quitSynchronously releases
            // it.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // No audio output available
            AppLogger.logWarning(TAG, "Can't beep: " + e.getMessage());
        }
    }
}
