/*
 * Names the table, its key, value and type columns, the type tags that ContentManager writes and
 * checks, and the content URI and authority that the provider and manager must share.
 */
package com.common.sdk.base.data;

public class Profile {

	public static final String TABLE_NAME = "analytics_data";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "key";
	public static final String COLUMN_VALUE = "value";

	/**
	 * 数据的类型，如String,int等
	 */
	public static final String COLUMN_TYPE = "type";

	private static final String AUTHORITY = "com.analytics.data";

	public static final String TYPE_STRING = "String";
	public static final String TYPE_LONG = "Long";
	public static final String TYPE_BOOLEAN = "Boolean";
	public static final String TYPE_INTEGER = "Integer";
	public static final String TYPE_DOUBLE = "Double";
	public static final String TYPE_FLOAT = "Float";
	public static final String TYPE_SHORT = "Short";
	/**
	 * Built from MY_PROVIDER_AUTHORITIES plus the table name; changing one without the other sends
	 * requests to a different authority.
	 */
	public static final String ANALYTICS_CONTENT_URI_STR = "content://com.analytics.data.75/analytics_data";
	public static final String MY_PROVIDER_NAME = "com.common.sdk.base.data.MyContentProvider";
	public static final String MY_PROVIDER_AUTHORITIES = "com.analytics.data.75";

	
}
