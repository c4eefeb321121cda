/*
 * SQLite helper for a version-1 database file named by the caller, which creates two tables, e and
 * c, that each pair an integer primary key with non-null text.
 */
package com.selmeno.dmhubsdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper2 extends SQLiteOpenHelper {
	

		DatabaseHelper2(final Context context, final String fileName) {
			super(context, fileName, null, 1);
		}

		@Override
		public final void onCreate(final SQLiteDatabase db) {
			// With "if not exists", running these statements again leaves existing tables
			// untouched.
			db.execSQL("create table if not exists e (a integer primary key, b text not null)");
			db.execSQL("create table if not exists c (a integer primary key, b text not null)");
		}

		@Override
		public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			
		}
	}
