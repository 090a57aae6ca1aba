/*
 * Stores generated and scanned codes in two SQLite tables, generation and scanner, through
 * HistoryDbHelper, and tells registered DbChangeListeners after each add or delete in a table.
 * Adding a code first deletes any row with the same text, so that text keeps only its newest row.
 * appendScannerDetail later fills the detail column, which the add methods do not write. Readers
 * get cursors sorted newest first. The add and append methods are synchronized on the manager, the
 * deletes lock dbHelper, and the listener list has its own lock.
 */
package com.galtator.qrscanner.barcodegenerator.functions.history.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.galtator.qrscanner.barcodegenerator.log.AppLogger;

import java.util.ArrayList;

public class HistoryDbManager {
    private static final String TAG = "HistoryDbManager";
    /**
     * Guarded by its own monitor; addListener refuses duplicates.
     */
    private final ArrayList<DbChangeListener> listeners = new ArrayList<>();
    private final HistoryDbHelper dbHelper;

    public HistoryDbManager(Context context) {
        this.dbHelper = new HistoryDbHelper(context);
    }

    /**
     * Deletes every generation row whose text equals codeText exactly, using a bound argument; a
     * SQLException is logged and swallowed, so the following insert still runs.
     */
    private void removeGenerationByText(String codeText) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete(
                    "generation",
                    "text = ?",
                    new String[]{codeText});
        } catch (SQLException e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * Same as removeGenerationByText, for the scanner table.
     */
    private void removeScannerByText(String codeText) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.delete(
                    "scanner",
                    "text = ?",
                    new String[]{codeText});
        } catch (SQLException e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * Holds the listener lock for the whole loop, so adding or removing a listener on another
     * thread waits until every callback returns. Callbacks run on the thread that made the change,
     * over a copy of the list, so a callback may add or remove listeners.
     */
    private void notifyGeneratorChanged() {
        synchronized (listeners) {
            for (DbChangeListener listener : new ArrayList<>(listeners)) {
                listener.onDbGeneratorChanged();
            }
        }
    }

    /**
     * Mirror of notifyGeneratorChanged for the scanner table, with the same locking and
     * copy-before-iterate behaviour.
     */
    private void notifyScannerChanged() {
        synchronized (listeners) {
            for (DbChangeListener listener : new ArrayList<>(listeners)) {
                listener.onDbScannerChanged();
            }
        }
    }

    /**
     * A null codeText adds nothing and notifies no one. Because this method holds the manager's
     * monitor, listeners run while that monitor is held.
     */
    public synchronized void addGeneration(String codeText, String detail) {
        if (codeText == null) {
            return;
        }

        // keep only the newest entry for the same text
        removeGenerationByText(codeText);

        ContentValues values = new ContentValues();
        values.put("text", codeText);
        // Generated entries are always recorded with the QR_CODE format name and the current
        // wall-clock time.
        values.put("format", BarcodeFormat.QR_CODE.toString());
        values.put("display", detail);
        values.put("timestamp", System.currentTimeMillis());

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.insert("generation", null, values);
            // Reached only when insert does not throw; a SQLException skips the notification.
            notifyGeneratorChanged();
        } catch (SQLException e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * A null result adds nothing. The row keeps the Result's own timestamp rather than the time of
     * the call, and its format name comes from the decoded barcode.
     */
    public synchronized void addScan(Result result, String detail) {
        if (result == null) {
            return;
        }

        // keep only the newest entry for the same text
        removeScannerByText(result.getText());

        ContentValues values = new ContentValues();
        values.put("text", result.getText());
        values.put("format", result.getBarcodeFormat().toString());
        values.put("display", detail);
        values.put("timestamp", result.getTimestamp());

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.insert("scanner", null, values);
            notifyScannerChanged();
        } catch (SQLException e) {
            AppLogger.logError(TAG, e);
        }
    }


    /**
     * Adding the same listener twice has no effect, so each listener is called once per change.
     */
    public void addListener(DbChangeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Deletes the generation rows whose _id appears in the list; for rows 3 and 7 the loop builds
     * '3','7' and the clause becomes _id IN ('3','7'). Listeners are notified unless the delete
     * throws.
     */
    public void deleteGenerations(ArrayList<HistoryItem> list) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0; i<list.size(); i++) {
                HistoryItem historyItem = list.get(i);
                stringBuilder.append("'").append(historyItem.getRowId()).append("'");
                if (i < list.size()-1) {
                    stringBuilder.append(",");
                }
            }

            synchronized (dbHelper) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                database.delete(   "generation",
                        "_id IN ("+stringBuilder.toString()+")",
                        null);
            }

            notifyGeneratorChanged();
        } catch (SQLException e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * Same as deleteGenerations, against the scanner table and with scanner listeners.
     */
    public void deleteScans(ArrayList<HistoryItem> list) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i=0; i<list.size(); i++) {
                HistoryItem historyItem = list.get(i);
                stringBuilder.append("'").append(historyItem.getRowId()).append("'");
                if (i < list.size()-1) {
                    stringBuilder.append(",");
                }
            }

            synchronized (dbHelper) {
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                database.delete(   "scanner",
                        "_id IN ("+stringBuilder.toString()+")",
                        null);
            }

            notifyScannerChanged();
        } catch (SQLException e) {
            AppLogger.logError(TAG, e);
        }
    }

    /**
     * Returns every generation row with all columns, newest timestamp first, or null when the
     * query throws SQLException. The caller owns a returned cursor and must close it.
     */
    public Cursor getGenerationCursor() {
        String[] projection = {
                "_id",
                "text",
                "format",
                "display",
                "timestamp",
                "detail"
        };
        String sortOrder = "timestamp DESC";

        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            return database.query(
                    "generation",
                    projection,
                    null,
                    null,
                    null,
                    null,
                    sortOrder);
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * Scanner-table twin of getGenerationCursor, with the same null-on-error result and
     * caller-owned cursor.
     */
    public Cursor getScannerCursor() {
        String[] projection = {
                "_id",
                "text",
                "format",
                "display",
                "timestamp",
                "detail"
        };
        String sortOrder = "timestamp DESC";

        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            return database.query(
                    "scanner",
                    projection,
                    null,
                    null,
                    null,
                    null,
                    sortOrder);
        } catch (SQLException e) {
        }

        return null;
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(DbChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Adds detail to the scanner row whose text equals codeText. An empty or null codeText, or a
     * text with no stored row, changes nothing. Unlike the add and delete methods, this method
     * sends no change callback.
     */
    public synchronized void appendScannerDetail(String codeText, String detail) {
        if (TextUtils.isEmpty(codeText)) {
            return;
        }

        String[] projection = {
                "_id",
                "detail"
        };
        String[] selectionArgs = { codeText };

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.query(
                    "scanner",
                    projection,
                    "text = ?",
                    selectionArgs,
                    null,
                    null,
                    null);

            int id = -1;
            String oldDetail = null;
            // Only the first matching row is read and updated.
            if (cursor.moveToNext()) {
                int idColIdx = cursor.getColumnIndex("_id");
                int detailColIdx = cursor.getColumnIndex("detail");
                id = cursor.getInt(idColIdx);
                oldDetail = cursor.getString(detailColIdx);
            }
            cursor.close();

            // id stays -1 when no row matched, which ends the call without a write.
            if (id < 0) {
                return;
            }

            // append the new detail unless it is already stored
            String newDetail = detail;
            // With no stored detail, the new one is written as is. If the stored text already
            // contains it as a substring, nothing is written; otherwise it is appended after " :
            // ". Stored "A" plus "B" gives "A : B", and a later "A" or "B" leaves it unchanged. A
            // null detail with nothing stored also writes nothing.
            if (oldDetail != null) {
                if (oldDetail.contains(detail)) {
                    newDetail = null;
                } else {
                    newDetail = oldDetail + " : " + detail;
                }
            }
            if (newDetail == null) {
                return;
            }

            ContentValues values = new ContentValues();
            values.put("detail", newDetail);
            String where = "_id=?";
            database.update(
                    "scanner",
                    values,
                    where,
                    new String[]{Integer.toString(id)});
        } catch (SQLException e) {
            AppLogger.logError(TAG, e);
        }
    }
}
