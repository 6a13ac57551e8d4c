package com.common.sdk.base.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one table that MyContentProvider serves.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "analytics_data.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// value has no declared type, so each value keeps the storage class it was written with.
		db.execSQL("CREATE TABLE " + Profile.TABLE_NAME + " ("
				+ Profile.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ Profile.COLUMN_NAME + " TEXT, "
				+ Profile.COLUMN_VALUE + ", "
				+ Profile.COLUMN_TYPE + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
