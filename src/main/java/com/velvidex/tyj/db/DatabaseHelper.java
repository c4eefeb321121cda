/*
 * Opens the app's SQLite database and builds the step and calendar tables from the create
 * statements in TableLibrary on first use.
 */
package com.velvidex.tyj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static String DB_NAME = "tyj.db";

    /**
     * Raising this number makes Android call onUpgrade on existing installs, and onUpgrade drops
     * both tables with all their rows.
     */
    private static final int DB_VERSION = 5;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableLibrary.TableStepInfo.SQL_CREATETABLE.toString());
        db.execSQL(TableLibrary.TableCalendarInfo.SQL_CREATETABLE.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TableLibrary.TABLE_NAME_STEP_INFO);
        db.execSQL("drop table if exists " + TableLibrary.TABLE_NAME_CALENDAR_INFO);
        // Recreation must come after the drops, because the create-if-not-exists statements would
        // skip tables that still exist.
        onCreate(db);
    }
}
