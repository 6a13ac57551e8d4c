/*
 * Serves the analytics key–value table from one SQLite database opened in onCreate and reused by
 * every call. Query, update and delete pass the caller's selection straight to the table; insert
 * works as an upsert by key and notifies observers of the changed row.
 */
package com.common.sdk.base.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MyContentProvider extends ContentProvider {

	DBHelper mDbHelper = null;

	SQLiteDatabase db = null;

	@Override
	public boolean onCreate() {
		mDbHelper = new DBHelper(getContext());
		// Opened once here and shared by later calls, so the other methods rely on onCreate having
		// run first.
		db = mDbHelper.getReadableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Every query reads Profile.TABLE_NAME; the URI serves only as the change-notification
		// target.
		Cursor c = db.query(Profile.TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Cursor c = null;
		try {
			// Looks up the incoming key first to choose between update and insert.
			c = db.query(Profile.TABLE_NAME, null, Profile.COLUMN_NAME
					+ "=?", new String[] {values.getAsString(Profile.COLUMN_NAME)}, null, null, null);
			boolean isSetKey = false;
			if (c != null) {
				while (c.moveToNext()) {
					String name = c.getString(c
							.getColumnIndex(Profile.COLUMN_NAME));
					if (name.equals(values.getAsString(Profile.COLUMN_NAME))) {
						isSetKey = true;
						break;
					}
				}
			}
			// existing keys are updated, new keys are inserted
			long rowId = 0;
			if (isSetKey) {
				// For an update this holds the number of rows changed rather than a row id, so the
				// returned URI ends in that count, e.g. /1 for one updated row.
				rowId = db.update(Profile.TABLE_NAME, values, Profile.COLUMN_NAME
						+ "=?",
						new String[] {values.getAsString(Profile.COLUMN_NAME)});
			} else {
				rowId = db.insert(Profile.TABLE_NAME, null, values);
			}
			// Zero rows changed, or a failed insert (which returns -1), returns null and sends no
			// notification.
			if (rowId > 0) {
				Uri noteUri = ContentUris.withAppendedId(
						Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR), rowId);
				getContext().getContentResolver().notifyChange(noteUri, null);
				if (c != null) {
					c.close();
				}
				return noteUri;
			}
			if (c != null) {
				c.close();
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (c != null) {
			c.close();
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(Profile.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return db.update(Profile.TABLE_NAME, values, selection, selectionArgs);
	}
}
