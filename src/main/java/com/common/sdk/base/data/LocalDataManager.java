/*
 * Forwards typed gets and sets to ContentManager.getManager, passing the Context stored by
 * setContext. setContext must run before any other call, because each call passes mContext as it
 * stands at that moment.
 */
package com.common.sdk.base.data;

import android.content.Context;

/**
 * Static access to the project's one store, ContentManager, for code that keeps no Context.
 */
public class LocalDataManager {

	/**
	 * Static and overwritten on each setContext, so every caller uses the Context that was set
	 * last.
	 */
	private static Context mContext;

	public static void setContext(Context context) {
		mContext = context;
	}

	public static String getString(String key, String def) {
		return ContentManager.getManager(mContext).getString(key, def);
	}

	public static long getLong(String key, long def) {
		return ContentManager.getManager(mContext).getLong(key, def);
	}

	public static boolean getBoolean(String key, boolean def) {
		return ContentManager.getManager(mContext).getBoolean(key, def);
	}

	public static void setString(String key, String value) {
		ContentManager.getManager(mContext).put(key, value);
	}

	public static void setLong(String key, long value) {
		ContentManager.getManager(mContext).put(key, value);
	}

	public static void setBoolean(String key, boolean value) {
		ContentManager.getManager(mContext).put(key, value);
	}
}
