package com.velvidex.tyj;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvidex.tyj.db.DatabaseHelper;
import com.velvidex.tyj.db.TableLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepDatabaseTest {
    @Test
    public void stepTablesAreCreated() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in (?, ?)",
                new String[]{TableLibrary.TABLE_NAME_STEP_INFO, TableLibrary.TABLE_NAME_CALENDAR_INFO});
        assertEquals(2, c.getCount());
        c.close();
    }
}
