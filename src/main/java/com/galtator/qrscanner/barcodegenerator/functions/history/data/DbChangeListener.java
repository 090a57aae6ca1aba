/*
 * Callbacks HistoryDbManager runs after it changes its generation or scanner table.
 */
package com.galtator.qrscanner.barcodegenerator.functions.history.data;

public interface DbChangeListener {
    void onDbGeneratorChanged();
    void onDbScannerChanged();
}
