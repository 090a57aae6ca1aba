package com.galtator.qrscanner.barcodegenerator.scan.result.history;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtator.qrscanner.barcodegenerator.R;
import com.galtator.qrscanner.barcodegenerator.functions.history.data.HistoryDbManager;
import com.galtator.qrscanner.barcodegenerator.log.AppUtils;
import com.galtator.qrscanner.barcodegenerator.scan.result.handler.ParsedResultHandler;

/**
 * The result dialog's history line: when (and with which stored detail) the code is kept in scan
 * history.
 */
public class HistoryHelper {

    /**
     * Shows "Saved to history: date time" for the scanner row holding the barcode's text, plus its
     * detail when one is stored. Without such a row the line is hidden.
     */
    public static void populateHistory(Context context,
                                       TextView textView,
                                       HistoryDbManager historyDbManager,
                                       ParsedResultHandler handler) {
        String codeText = handler.getBarcode().getText();
        String line = null;
        Cursor cursor = historyDbManager.getScannerCursor();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    if (TextUtils.equals(codeText, cursor.getString(cursor.getColumnIndex("text")))) {
                        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                        line = context.getString(R.string.result_history_saved,
                                AppUtils.formatDate(timestamp) + " " + AppUtils.formatTime(timestamp));
                        String detail = cursor.getString(cursor.getColumnIndex("detail"));
                        if (!TextUtils.isEmpty(detail)) {
                            line += "\n" + detail;
                        }
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        if (line == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(line);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
