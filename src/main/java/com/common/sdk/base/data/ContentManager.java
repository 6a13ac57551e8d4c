/*
 * Wraps a content provider as a typed key–value store: each put writes one row holding key, value
 * and a type tag, and each get reads the first row for a key, checks the tag, and returns the
 * stored value or the caller's default. A single shared instance is created on first use, after
 * checking that the manifest authority matches Profile.MY_PROVIDER_AUTHORITIES. All reads and
 * writes go through the one content URI in Profile. In this code that URI reaches
 * MyContentProvider, which updates the row for a key that already exists instead of adding
 * another.
 */
package com.common.sdk.base.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.common.sdk.base.util.DeviceUtils;

public class ContentManager {
	/**
	 * Lazily created single instance, built once with the context passed to the first getManager
	 * call.
	 */
	private static ContentManager manager;
	/**
	 * Used only to reach the ContentResolver for every query, insert and delete.
	 */
	private Context mContext;

	/**
	 * Later calls return the first instance and ignore their context argument; the second null
	 * check inside the lock stops two threads that both saw null from each building one.
	 */
	public static ContentManager getManager(Context context) {
		if (manager == null) {
			synchronized (ContentManager.class) {
				if (manager == null) {
					manager = new ContentManager(context);
				}
			}
		}
		return manager;
	}

	private ContentManager(Context context) {
		mContext = context;
		// A null or empty authority skips both checks, so construction then succeeds without
		// checking the manifest.
		String authorities = DeviceUtils.getProviderAuthority(context);
		if (!TextUtils.isEmpty(authorities)) {
			// The marker value "not set" means no provider entry was found, and it is reported
			// apart from a wrong authority.
			if (authorities.equals("not set")) {
				throw new IllegalArgumentException(
						"com.common.sdk.base.data.MyContentProvider not found in AndroidManifest.xml, please read the doc again.");
			}
			// Example: an authority of "com.analytics.data" fails here because it lacks the ".75"
			// suffix that ANALYTICS_CONTENT_URI_STR is built on, so later calls would otherwise
			// target a different authority.
			if (!authorities.equals(Profile.MY_PROVIDER_AUTHORITIES)) {
				throw new IllegalArgumentException(
						"Authorities of MyContentProvider in AndroidManifest.xml is wrong, please change "
								+ authorities + " to "
								+ Profile.MY_PROVIDER_AUTHORITIES);
			}
		}

	}

	//================写入======
	/**
	 * 写数据
	 */
	public void put(String key, String value) {
		// Any failure, including a missing provider, is caught and dropped, so the write is lost
		// and the caller gets no signal.
		try {
			ContentValues values = new ContentValues();
			values.put(Profile.COLUMN_NAME, key);
			values.put(Profile.COLUMN_VALUE, value);
			// The type tag is what the typed getters compare against, so a value written here can
			// only be read back with getString.
			values.put(Profile.COLUMN_TYPE, Profile.TYPE_STRING);
			ContentResolver cr = mContext.getContentResolver();
			cr.insert(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					values);
		} catch (Exception e) {
		}
	}
	
	public void put(String key, Long value) {
		try {
			ContentValues values = new ContentValues();
			values.put(Profile.COLUMN_NAME, key);
			values.put(Profile.COLUMN_VALUE, value);
			// Tagged Long, so getInt on the same key fails its type check and returns the default
			// even when the number fits in an int.
			values.put(Profile.COLUMN_TYPE, Profile.TYPE_LONG);
			ContentResolver cr = mContext.getContentResolver();
			cr.insert(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					values);
		} catch (Exception e) {
		}
	}
	
	public void put(String key, Boolean value) {
		try {
			ContentValues values = new ContentValues();
			values.put(Profile.COLUMN_NAME, key);
			values.put(Profile.COLUMN_VALUE, value);
			// Tagged Boolean; getBoolean reads the value back as text and parses it with
			// stringToBoolean.
			values.put(Profile.COLUMN_TYPE, Profile.TYPE_BOOLEAN);
			ContentResolver cr = mContext.getContentResolver();
			cr.insert(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					values);
		} catch (Exception e) {
		}
	}
	
	public void put(String key, Integer value) {
		try {
			ContentValues values = new ContentValues();
			values.put(Profile.COLUMN_NAME, key);
			values.put(Profile.COLUMN_VALUE, value);
			values.put(Profile.COLUMN_TYPE, Profile.TYPE_INTEGER);
			ContentResolver cr = mContext.getContentResolver();
			cr.insert(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					values);
		} catch (Exception e) {
		}
	}
	
	public void put(String key, Double value) {
		try {
			ContentValues values = new ContentValues();
			values.put(Profile.COLUMN_NAME, key);
			values.put(Profile.COLUMN_VALUE, value);
			values.put(Profile.COLUMN_TYPE, Profile.TYPE_DOUBLE);
			ContentResolver cr = mContext.getContentResolver();
			cr.insert(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					values);
		} catch (Exception e) {
		}
	}
	
	public void put(String key, Float value) {
		try {
			ContentValues values = new ContentValues();
			values.put(Profile.COLUMN_NAME, key);
			values.put(Profile.COLUMN_VALUE, value);
			values.put(Profile.COLUMN_TYPE, Profile.TYPE_FLOAT);
			ContentResolver cr = mContext.getContentResolver();
			cr.insert(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					values);
		} catch (Exception e) {
		}
	}
	
	public void put(String key, Short value) {
		try {
			ContentValues values = new ContentValues();
			values.put(Profile.COLUMN_NAME, key);
			values.put(Profile.COLUMN_VALUE, value);
			values.put(Profile.COLUMN_TYPE, Profile.TYPE_SHORT);
			ContentResolver cr = mContext.getContentResolver();
			cr.insert(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					values);
		} catch (Exception e) {
		}
	}

	//=========================读=======================================
	
	public String getString(String key, String def) {
		// Starts as the default, so a missing key, a null cursor or any caught failure all return
		// def unchanged.
		String data = def;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			// Only the first matching row is read; the provider's insert updates an existing key,
			// so writes made through put keep one row per key.
			if (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_TYPE));
				if (!Profile.TYPE_STRING.equals(type)) {
					// Thrown inside the try and caught below, so a key stored with another type
					// yields def plus a printed stack trace, not an exception for the caller.
					throw new IllegalArgumentException("数据类型错误");
				}
				data = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closed in finally so the cursor is released on the found, not-found and failing
			// paths alike.
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}
	
	public int getInt(String key, int def) {
		int data = def;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			if (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_TYPE));
				// Example: after put("n", 5L) the row's type is "Long", so getInt("n", -1) throws
				// here, the exception is caught, and -1 is returned.
				if (!Profile.TYPE_INTEGER.equals(type)) {
					throw new IllegalArgumentException("数据类型错误");
				}
				data = cursor.getInt(cursor
						.getColumnIndex(Profile.COLUMN_VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}
	
	public long getLong(String key, long def) {
		long data = def;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			if (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_TYPE));
				if (!Profile.TYPE_LONG.equals(type)) {
					throw new IllegalArgumentException("数据类型错误");
				}
				data = cursor.getLong(cursor
						.getColumnIndex(Profile.COLUMN_VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}
	
	public boolean getBoolean(String key, boolean def) {
		boolean data = def;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			if (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_TYPE));
				if (!Profile.TYPE_BOOLEAN.equals(type)) {
					throw new IllegalArgumentException("数据类型错误");
				}
				String str = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_VALUE));
				// The stored text is parsed rather than read as an int, so both "1" and "true"
				// count as true and any other text as false.
				data = stringToBoolean(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}
	
	public float getFloat(String key, float def) {
		float data = def;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			if (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_TYPE));
				if (!Profile.TYPE_FLOAT.equals(type)) {
					throw new IllegalArgumentException("数据类型错误");
				}
				data = cursor.getFloat(cursor
						.getColumnIndex(Profile.COLUMN_VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}
	
	public double getDouble(String key, double def) {
		double data = def;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			if (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_TYPE));
				if (!Profile.TYPE_DOUBLE.equals(type)) {
					throw new IllegalArgumentException("数据类型错误");
				}
				data = cursor.getDouble(cursor
						.getColumnIndex(Profile.COLUMN_VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}
	
	public short getShort(String key, short def) {
		short data = def;
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			if (cursor != null && cursor.moveToNext()) {
				String type = cursor.getString(cursor
						.getColumnIndex(Profile.COLUMN_TYPE));
				if (!Profile.TYPE_SHORT.equals(type)) {
					throw new IllegalArgumentException("数据类型错误");
				}
				data = cursor.getShort(cursor
						.getColumnIndex(Profile.COLUMN_VALUE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;

	}

	/**
	 * Reports whether any row exists for the key, whatever its type; a failed query counts as
	 * absent.
	 */
	public boolean contains(String key) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(
					Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
					null,
					Profile.COLUMN_NAME + "=?",
					new String[] { key }, null);
			if (cursor != null && cursor.moveToNext()) {
				// With no finally block, the cursor is closed by hand on each exit path.
				cursor.close();
				return true;
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Unlike the other methods this has no try/catch, so a provider failure reaches the caller;
	 * deleting a key that does not exist removes no rows.
	 */
	public void delete(String key) {
		ContentResolver cr = mContext.getContentResolver();
		cr.delete(Uri.parse(Profile.ANALYTICS_CONTENT_URI_STR),
				Profile.COLUMN_NAME+"=?", new String[]{key});
	}
	
	/**
	 * Null, "0", "false" and any other text give false; only exactly "1" or "true" give true, so
	 * "TRUE" is false.
	 */
	private boolean stringToBoolean(String strValue) {
		  boolean temp = false;
		  if (strValue != null) {
			  if (strValue.equals("1") || strValue.equals("true")) {
				  temp = true;
			  } else {
				  temp = false;
			  }
		  }
		  return temp;
	}

	

}
