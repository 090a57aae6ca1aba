package com.galtator.qrscanner.barcodegenerator.scan.decode;

import android.os.Handler;

import com.google.zxing.DecodeHintType;
import com.galtator.qrscanner.barcodegenerator.core.scan.CaptureHandler;
import com.galtator.qrscanner.barcodegenerator.utils.thread.LooperThread;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames. Its looper owns the DecodeHandler, which replies to the
 * given CaptureHandler.
 */
public final class DecodeThread extends LooperThread {
    private final CaptureHandler captureHandler;
    private final Map<DecodeHintType, Object> hints;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureHandler captureHandler, Map<DecodeHintType, Object> hints) {
        super("DecodeThread");
        this.captureHandler = captureHandler;
        this.hints = hints;
    }

    @Override
    protected void onLooperReady() {
        handler = new DecodeHandler(captureHandler, hints);
        handlerInitLatch.countDown();
    }

    /**
     * Waits until the thread has created its handler.
     */
    public Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }
}
