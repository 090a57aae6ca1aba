package com.galtator.qrscanner.barcodegenerator.functions.history.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the history database. The "generation" and "scanner" tables have the same columns:
 * the code text, its BarcodeFormat name, the display text, the time in millis and the detail.
 */
class HistoryDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "history.db";
    private static final int DB_VERSION = 1;

    HistoryDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static void createTable(SQLiteDatabase db, String table) {
        db.execSQL("CREATE TABLE " + table + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "text TEXT, "
                + "format TEXT, "
                + "display TEXT, "
                + "timestamp INTEGER, "
                + "detail TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, "generation");
        createTable(db, "scanner");
    }

    /**
     * There is only the first version, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
