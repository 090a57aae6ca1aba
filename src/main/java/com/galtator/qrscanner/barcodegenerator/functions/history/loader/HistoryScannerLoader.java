/*
 * Loads all saved scan rows from HistoryDbManager on a background thread, rebuilds each one as a
 * HistoryItem around a ZXing Result, and passes the list to a ScannerLoadListener on the main
 * thread. The listener must be set before execute, which may be called only once per instance.
 * Cancellation cuts the row loop short and blocks delivery.
 */
package com.galtator.qrscanner.barcodegenerator.functions.history.loader;

import android.database.Cursor;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryDbManager;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HistoryScannerLoader extends AsyncTask<Void, Void, ArrayList<HistoryItem>> {
    public interface ScannerLoadListener {
        void onHistoryScannerLoaded(ArrayList<HistoryItem> list);
    }

    private ScannerLoadListener listener;
    /**
     * A weak reference, so a queued load does not pin the manager in memory. When it has been
     * collected or was never set, the result is an empty list.
     */
    private final WeakReference<HistoryDbManager> dbManagerRef;

    public HistoryScannerLoader(HistoryDbManager dbManager) {
        dbManagerRef = new WeakReference<>(dbManager);
    }

    @Override
    protected ArrayList<HistoryItem> doInBackground(Void... voids) {
        ArrayList<HistoryItem> items = new ArrayList<>();
        HistoryDbManager dbManager = dbManagerRef.get();
        if (dbManager != null) {
            Cursor cursor = dbManager.getScannerCursor();
            if (cursor != null) {
                // The cancel check runs before each row, so a cancelled load stops after the
                // current one and the cursor is still closed afterwards.
                while (cursor.moveToNext() && !isCancelled()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    final String text = cursor.getString(cursor.getColumnIndex("text"));
                    final String format = cursor.getString(cursor.getColumnIndex("format"));
                    String displayText = cursor.getString(cursor.getColumnIndex("display"));
                    long time = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    String detail = cursor.getString(cursor.getColumnIndex("detail"));
                    // No raw bytes or result points are restored. BarcodeFormat.valueOf maps the
                    // stored name back to its constant and throws IllegalArgumentException for an
                    // unknown name. The row's timestamp is kept as the Result's timestamp.
                    Result result = new Result(text, null, null, BarcodeFormat.valueOf(format), time);
                    items.add(new HistoryItem(id, result, displayText, detail));
                }
                cursor.close();
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<HistoryItem> items) {
        // Once cancelled, the task hands nothing to the listener, even if its rows were fully
        // read.
        if (items != null && listener != null && !isCancelled()) {
            listener.onHistoryScannerLoaded(items);
        }
    }

    public void setListener(ScannerLoadListener listener) {
        this.listener = listener;
    }
}
