/*
 * Persists two independent FIFO queues of strings in SQLite tables "c" and "e", using column a as
 * a sequential id and column b as the payload. For each queue, a pair of SharedPreferences
 * counters tracks the last id written ("cc", "ec") and the last id consumed ("chc", "ehc");
 * pending ids lie between the two. Every public method is synchronized and opens the database,
 * does its work, then closes it again on its normal paths.
 */
package com.selmeno.dmhubsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class EventStore {
    private DatabaseHelper2 dbHelper;
    private SQLiteDatabase database;
    private SharedPreferences prefs;

    EventStore(Context context, SharedPreferences prefs) {
        dbHelper = new DatabaseHelper2(context, "dmhub.db");
        this.prefs = prefs;
    }

    /**
     * Returns column b of the matching rows in cursor order, or null if the query yields no
     * cursor.
     */
    private ArrayList<String> queryColumn(String table, String whereClause) {
        String sql = "select b from " + table + " " + whereClause;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor == null) {
            return null;
        }

        ArrayList<String> result = new ArrayList<>();

        while (cursor.moveToNext()) {
            result.add(cursor.getString(cursor.getColumnIndex("b")));
        }
        cursor.close();
        return result;
    }

    private boolean insertRow(String table, long id, String value) {
        // "replace into" overwrites any row already holding the same id. An SQLException returns
        // false, so the caller leaves its counter unchanged.
        String sql = "replace into " + table + " (a, b) values (?, ?)";
        try {
            database.execSQL(sql, new Object[] { id, value });
            return true;
        } catch (SQLException e) {

        }
        return false;
    }

    private void deleteRows(String table, String whereClause) {
        String sql = "delete from " + table + " " + whereClause;
        database.execSQL(sql);
    }

    private boolean openDatabase() {
        if (database != null && database.isOpen()) {
            return true;
        }
        database = dbHelper.getWritableDatabase();
        return database != null;
    }

    private void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Takes the single oldest unconsumed item from table c. Example: cc = 5 and chc = 2 reads row
     * 3, deletes it and stores chc = 3. If row chc + 1 is missing, nothing is deleted or advanced,
     * and the next call looks for the same row again.
     */
    synchronized String pollNext() {
        long customerCount = prefs.getLong("cc", 0);
        long customerHandledCount = prefs.getLong("chc", 0);

        if (customerCount <= customerHandledCount) {
            return null;
        }

        if (!openDatabase()) {
            return null;
        }

        long rowId = customerHandledCount + 1;

        ArrayList<String> events = queryColumn("c", "where a = " + rowId);
        String oldestEvent = null;
        if (events != null && events.size() != 0) {
            oldestEvent = events.get(0);
        }
        if (oldestEvent != null) {
            deleteRows("c", "where a = " + rowId);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("chc", rowId);
            // apply() updates the in-memory preferences at once and writes them to disk in the
            // background.
            editor.apply();
        }

        closeDatabase();
        return oldestEvent;
    }

    /**
     * Null items are ignored. The new row gets id cc + 1, and cc advances only when the insert
     * succeeds, which keeps ids contiguous.
     */
    synchronized void addItem(String item) {
        if (item == null) {
            return;
        }

        if (!openDatabase()) {
            return;
        }

        long customerCount = prefs.getLong("cc", 0);
        long rowId = customerCount + 1;

        if (insertRow("c", rowId, item)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("cc", rowId);
            editor.apply();
        }

        closeDatabase();
    }

    /**
     * Takes up to three of the oldest events. Example: ehc = 4 and ec = 9 selects rows 5, 6 and 7,
     * deletes ids 5 through 7 and stores ehc = 7. The delete range relies on those ids being
     * contiguous, as addEvent numbers them. Returns null when nothing is pending or the database
     * will not open, and an empty list if the counters show pending rows the table lacks.
     */
    synchronized ArrayList<String> pollBatch() {
        long eventCount = prefs.getLong("ec", 0);
        long eventHandledCount = prefs.getLong("ehc", 0);
        if (eventCount <= eventHandledCount) {
            return null;
        }

        if (!openDatabase()) {
            return null;
        }

        ArrayList<String> oldestEvents = queryColumn("e", "where a > " + eventHandledCount + " order by a limit 3");
        if (oldestEvents != null && oldestEvents.size() > 0) {
            deleteRows("e", "where a between " + (eventHandledCount + 1) + " and " + (eventHandledCount + oldestEvents.size()));

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("ehc", eventHandledCount + oldestEvents.size());
            editor.apply();
        }

        closeDatabase();

        return oldestEvents;
    }

    /**
     * Follows the same scheme as addItem, using table e and the ec counter.
     */
    synchronized void addEvent(String event) {
        if (event == null) {
            return;
        }

        if (!openDatabase()) {
            return;
        }

        long eventCount = prefs.getLong("ec", 0);
        long rowId = eventCount + 1;

        if (insertRow("e", rowId, event)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("ec", rowId);
            editor.apply();
        }

        closeDatabase();
    }
}
