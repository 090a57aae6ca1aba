/*
 * Keeps a single process-wide pool of eight worker threads fed by an unbounded queue; work reaches
 * it only as LooperTask instances through execute. The instance is built eagerly when the class
 * loads, and that same step starts a named LooperThread.
 */
package com.galtator.qrscanner.barcodegenerator.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BarcodeExecutor {
    private static BarcodeExecutor instance = new BarcodeExecutor();

    // Assigned in the constructor, which runs while the instance field above is initialised
    private static TimeUnit keepAliveUnit;

    private final LooperThread looperThread;
    private final BlockingQueue<Runnable> workQueue;
    private final ThreadPoolExecutor executor;

    private BarcodeExecutor() {
        keepAliveUnit = TimeUnit.SECONDS;

        looperThread = new LooperThread("BarcodeThreadPool");
        looperThread.start();

        workQueue = new LinkedBlockingQueue<>();
        // Core and maximum size are both 8 and the queue is unbounded, so extra tasks wait in line
        // instead of being rejected; the one-second keep-alive has no effect because core threads
        // do not time out by default.
        executor = new ThreadPoolExecutor(8, 8, 1, keepAliveUnit, workQueue);
    }

    public static BarcodeExecutor getInstance() {
        return instance;
    }

    public void execute(LooperTask task) {
        executor.execute(task);
    }
}
