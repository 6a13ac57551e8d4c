/*
 * Keeps, for each placement ID, an ordered list of strings that a server sends, and caches the
 * JSON in LocalDataManager. The constructor loads the cached JSON into a concurrent map.
 * getPriorityList first calls getAdPriorityData, which returns early while the cache is under four
 * hours old and otherwise starts a thread that POSTs device and app fields, decrypts the reply and
 * reparses and stores it when it changed. An AtomicBoolean allows one request at a time, and a
 * forced load that arrives mid-request is replayed five seconds after that request ends.
 * AnalyticsManager.mContext must be set before the first getInstance call.
 */
package com.common.sdk.base.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.common.sdk.base.data.LocalDataManager;
import com.common.sdk.base.util.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPriorityManager {

	/**
	 * Set by compareAndSet when a fetch thread is claimed and cleared in that thread's finally
	 * block, so at most one fetch runs at once.
	 */
	private AtomicBoolean isRequesting = new AtomicBoolean(false);

	private static volatile AdPriorityManager instance = null;
	private Context mContext;
	private String androidID = "";
	private String packageName = "";
	private int appVersion;

	// priority data
	private Map<String, List<String>> priorityMap;
	/**
	 * Millisecond time of the last successful fetch, reread from storage on every
	 * getAdPriorityData call.
	 */
	private long lastRefresh;


	private AdPriorityManager() { 
		// The calls below dereference this context, so AnalyticsManager must have set it first.
		mContext = AnalyticsManager.mContext;
		try {
			mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			appVersion = pi.versionCode;

			// LocalDataManager gets the context here, before the cached priority JSON is read
			// below.
			LocalDataManager.setContext(mContext);
		} catch (Exception e) {}
		packageName = mContext.getPackageName();
		androidID = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		priorityMap = new ConcurrentHashMap<String, List<String>>();
		// Restoring the saved JSON makes lists available before any network fetch finishes.
		String data = LocalDataManager.getString(PRIORITY_DATA, "");
		if (!TextUtils.isEmpty(data)) {
			parseData(data);
		}
	}

	/**
	 * Double-checked locking; the volatile field makes the constructed instance visible to other
	 * threads.
	 */
	public static AdPriorityManager getInstance() {
		if (instance == null) {
			synchronized (AdPriorityManager.class) {
				if (instance == null) {
					instance = new AdPriorityManager();
				}
			}
		}
		return instance;
	}

	protected void getAdPriorityData() {
		getAdPriorityData(false);
	}

	protected void getAdPriorityData(final boolean forceLoad) {
		if (mContext == null) {
			return;
		}

		long now = new Date().getTime();
		// check local cache
		try {
			// With lastRefresh at 10:00 and now at 13:00, 3h is under 4h, so a non-empty cache
			// returns at once; at 14:01 a fetch starts. A zero time or forceLoad always fetches,
			// and storage exceptions fall through to a fetch.
			lastRefresh = LocalDataManager.getLong( PRIORITY_DATA + TIME_SUFFIX, 0);
			if (!forceLoad && now - lastRefresh < REFRESH_DURING && lastRefresh > 0) {
				String data = LocalDataManager.getString(PRIORITY_DATA, "");
				if (!TextUtils.isEmpty(data)) {
					return;
				}
			}
		} catch (Exception e) {
		}

		// A caller that loses the race returns, and a forced caller leaves a flag so a forced
		// fetch follows the running one.
		if (!isRequesting.compareAndSet(false, true)) {
			if (forceLoad) {
				mReloadDataImmediately.set(true);
			}
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					// create connection
					URL url = new URL(GCM_ENTRY_URI);
					connection = (HttpURLConnection) url.openConnection();
					connection.setConnectTimeout(CONNECTION_TIMEOUT);
					connection.setUseCaches(false);
					connection.setReadTimeout(READ_TIMEOUT);
					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					connection.connect();

					// prepare json data
					JSONObject json = new JSONObject();
					json.put("action", ACTION_GET_PRIORITY);
					json.put("android_id", androidID);
					json.put("pkg_name", packageName);
					json.put("client_id", AnalyticsManager.getClientID());
					json.put("api_level", Build.VERSION.SDK_INT);
					json.put("ver", appVersion);
					json.put("first_launch", AnalyticsManager.getFirstLaunchTime());
					json.put("ch", AnalyticsManager.getCh());
					json.put("sub_ch", AnalyticsManager.getSubCh());
					json.put("first_time", AnalyticsManager.getFirstServerTime());

					// send data
					String strJson = "data=" + URLEncoder.encode(json.toString(), "UTF-8");
					strJson += "&sig=" + EncryptUtils.MD5Encode("SIGN_SALT_PLACEHOLDER" + json.toString());
					OutputStream os = connection.getOutputStream();
					os.write(strJson.getBytes());
					os.flush();
					os.close();

					// receive response
					int responseCode = connection.getResponseCode();
					// Any status other than 200 skips parsing and goes straight to the finally
					// block.
					if (responseCode == 200) {
						InputStream is = connection.getInputStream();
						int bufferSize = 1024;
						byte buffer[] = new byte[bufferSize];
						int len = is.read(buffer, 0, bufferSize);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Reads 1024-byte chunks until read returns -1, then decodes the whole
						// body as UTF-8.
						while (len != -1) {
							baos.write(buffer, 0, len);
							len = is.read(buffer, 0, bufferSize);
						}

						String content = new String(baos.toByteArray(), "UTF-8");
						baos.close();
						JSONObject response = new JSONObject(content);

						if (response != null) {
							// get server time
							long serverSecond = response.optLong("timestamp", 0);
							if (serverSecond > 0) {
								AnalyticsManager.setLastServerTime(serverSecond * 1000);
							}

							// Only code 0 is accepted, and a missing code defaults to -1 and is
							// ignored.
							int resCode = response.optInt("code", -1);
							if (resCode == 0) {
								String data = response.optString("data", "");
								try {
									data = EncryptUtils.decrypt(data);
								} catch (Exception e) {
									// On a decryption failure the thread returns, but the finally
									// block still resets the request flag.
									return;
								}
								if (mContext != null) {
									String persistedAdData = LocalDataManager.getString(PRIORITY_DATA, "");
									// The data is parsed and saved only when the text differs, yet
									// the time and flag below are written even when it is
									// unchanged, which restarts the four-hour window.
									if (!persistedAdData.equals(data)) {
										parseData(data);
										LocalDataManager.setString(PRIORITY_DATA, data);
									}
									LocalDataManager.setLong(PRIORITY_DATA + TIME_SUFFIX, new Date().getTime());
									// Once set, getPriorityList stops answering "none" for the
									// placements in FORCE_REFRESH_PLACEMENT_SET.
									LocalDataManager.setBoolean(HAS_ADJUST_SPECIAL_PLACEMENT, true);
								}
							}
						}
					}
				} catch (Exception e) {
					return;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}

					// The flag is cleared before reloadDataMethod so that the replayed forced
					// fetch can claim it.
					isRequesting.set(false);
					reloadDataMethod();
				}
			}
		}).start();
	}

	private AtomicBoolean mReloadDataImmediately = new AtomicBoolean(false);
	private final static int MSG_RELOAD = 1;
	/**
	 * A Handler built without a Looper binds to the looper of the thread that loads this class,
	 * and delayed reloads run on that thread.
	 */
	private final static Handler mHandler = new Handler();

	/**
	 * Several forced calls during one request collapse into a single forced fetch posted 5000 ms
	 * later.
	 */
	private void reloadDataMethod() {
		if (mReloadDataImmediately.get()) {
			mReloadDataImmediately.set(false);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getAdPriorityData(true);
				}
			}, 5000);
		}
	}

	/**
	 * If the text is not valid JSON the exception comes before clear, so the old map stays. Each
	 * value must be an array, and empty items are dropped: {"A":["x","","y"]} gives A mapped to
	 * [x, y].
	 */
	private synchronized void parseData(String data) {
		if (TextUtils.isEmpty(data)) {
			return;
		}

		try {
			JSONObject object = new JSONObject(data);
			Iterator<String> itor = object.keys();
			priorityMap.clear();
			while (itor.hasNext()) {
				String key = itor.next();
				JSONArray itemArr = object.getJSONArray(key);
				List<String> priorityList = new CopyOnWriteArrayList<String>();
				for (int i = 0; i < itemArr.length(); i++) {
					String item = itemArr.getString(i);
					if (!TextUtils.isEmpty(item)) {
						priorityList.add(item);
					}
				}

				priorityMap.put(key, priorityList);
			}
		} catch (Exception e) {
		}
	}

	public List<String> getPriorityList(String locationID) {
		return getPriorityList(locationID, true);
	}

	/**
	 * The lock is not held during network I/O, because getAdPriorityData only starts a thread.
	 */
	public synchronized List<String> getPriorityList(String locationID, boolean useServerDefault) {
		getAdPriorityData();

		// Before the first successful fetch, a placement maps to ["none"] when its listed number
		// equals the client ID: with client ID 1, CHARGING_BOTTOM gets ["none"], while client ID 4
		// falls through to the map.
		if (!LocalDataManager.getBoolean(HAS_ADJUST_SPECIAL_PLACEMENT, false) &&
				FORCE_REFRESH_PLACEMENT_SET.containsKey(locationID) && FORCE_REFRESH_PLACEMENT_SET.get(locationID).intValue() == AnalyticsManager.getClientID()) {
			return Arrays.asList("none");
		}

		// The result can be null when neither the placement nor DEFAULT is present, or when
		// useServerDefault is false. The list returned is the one held in the map.
		List<String> list = priorityMap.get(locationID);
		if (list == null && useServerDefault) {
			list = priorityMap.get(DEFAULT_KEY);
		}
		return list;
	}

	private static void showLog(String desc) {
	}

	private static final String LOG_TAG = "CommonSDK";
	private static final String CLASS_NAME = "AdPriorityManager";

	private static final String ACTION_GET_PRIORITY = "native_ads_priority";

	private static final String GCM_ENTRY_URI = "https://ad.example/app_return.php";
	private static final String ENTRY_URI = "/app_return.php";
	private static final String HAS_ADJUST_SPECIAL_PLACEMENT = "has_adjust_special_placement";

	private static final String PRIORITY_DATA = "Priority_Data";
	private static final String DEFAULT_KEY = "DEFAULT";
	private static final String TIME_SUFFIX = "_Time";
	/**
	 * 4 × 3,600,000 = 14,400,000 ms.
	 */
	private static final long REFRESH_DURING = 1000 * 60 * 60 * 4; // 4 hours

	/**
	 * Both timeouts are in milliseconds.
	 */
	private static final int CONNECTION_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 5000;

	/**
	 * Maps each placement name to the client ID for which it answers "none" until the first fetch
	 * succeeds.
	 */
	private static final Map<String, Integer> FORCE_REFRESH_PLACEMENT_SET = new HashMap<String, Integer>() {{
		put("CHARGING_BOTTOM", 1);
		put("CHARGING_NOTIFICATION", 1);
		put("QUICK_CHARGING", 4);
		put("QUICK_CHARGING_NOTIFICATION", 4);

		put("DAILY_REPORT_DETAIL", 9);
		put("QUICK_CHARGING", 19);
		put("CHARGING_NOTIFICATION_MANAGER", 19);
	}};

}
