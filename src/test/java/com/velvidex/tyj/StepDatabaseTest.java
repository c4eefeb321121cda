/*
 * Opens the app's DatabaseHelper on Robolectric's SQLite and checks that both the step table and
 * the calendar table exist.
 */
package com.velvidex.tyj;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvidex.tyj.db.DatabaseHelper;
import com.velvidex.tyj.db.TableLibrary;
import com.velvidex.tyj.support.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class StepDatabaseTest extends AppTest {
    @Test
    public void stepTablesAreCreated() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Both names are bound as parameters; sqlite_master has one row per table, so a count of 2
        // means both were created.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in (?, ?)",
                new String[]{TableLibrary.TABLE_NAME_STEP_INFO, TableLibrary.TABLE_NAME_CALENDAR_INFO});
        assertEquals(2, c.getCount());
        c.close();
    }
}
