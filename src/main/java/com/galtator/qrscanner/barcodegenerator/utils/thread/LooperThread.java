/*
 * A thread that prepares an Android Looper, signals waiters, sets its priority, runs a hook and
 * then processes messages until the looper quits.
 */
package com.galtator.qrscanner.barcodegenerator.utils.thread;

import android.os.Looper;
import android.os.Process;

public class LooperThread extends Thread {

    /**
     * Read only inside run, so a new value must be set before start().
     */
    int priority = Process.THREAD_PRIORITY_DEFAULT;

    public LooperThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            // Wakes any thread waiting on this object's monitor, and only after Looper.prepare, so
            // woken threads can rely on this thread's looper existing.
            notifyAll();
        }
        Process.setThreadPriority(priority);

        onLooperReady();

        Looper.loop();
    }

    /**
     * Subclass hook that runs on this thread after the looper is prepared and before the message
     * loop starts.
     */
    protected void onLooperReady() {
    }
}
