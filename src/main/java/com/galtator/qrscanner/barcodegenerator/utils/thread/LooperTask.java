/*
 * A Runnable whose run does nothing; callers subclass it and override run to submit work to
 * BarcodeExecutor.
 */
package com.galtator.qrscanner.barcodegenerator.utils.thread;

public class LooperTask implements Runnable {

    @Override
    public void run() {
    }
}
