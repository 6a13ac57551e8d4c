/*
 * Records install, launch and activity data for the app and reports it to an analytics endpoint
 * through a Volley queue. Each value is kept both in a static field and in ContentManager storage.
 * init must run first, because every other method reads mContext; init also starts any optional
 * event and ad libraries found on the classpath. onUserActive sends one base report per day,
 * guarded by a stored in-flight flag that onServiceRestart clears after a failed report. An
 * install referrer is classified locally into a channel and sub-channel, then posted with retries,
 * and a differing channel from the server replaces the local one.
 */
package com.common.sdk.base.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.sdk.base.BuildConfig;
import com.common.sdk.base.data.ChannelData;
import com.common.sdk.base.data.ContentManager;
import com.common.sdk.base.data.KeyConstantConfig;
import com.common.sdk.base.request.AppBasePostRequest;
import com.common.sdk.base.request.ChannelPostRequest;
import com.common.sdk.base.util.AppUtils;
import com.common.sdk.base.util.DeviceUtils;
import com.common.sdk.base.util.TimeUtil;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.mopub.test.manager.TestManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {
    /**
     * Application context set by init. It is null until init runs, so every other method depends
     * on init being called first.
     */
    protected static Context mContext;
    /**
     * For the numeric caches, zero means "not loaded yet". The getters reread storage until they
     * find a nonzero value, so a stored zero is read again on every call.
     */
    private static int SdkVersion = 0;
    /**
     * An empty string or the text "empty" marks a channel cache as unresolved, which sends its
     * getter to a fallback source.
     */
    private static String Ch = "";
    private static String Sub_ch = "";
    private static long FirstLaunchTime = 0;
    private static long FirstServerTime = 0;
    private static long LastServerTime = 0;
    private static int FirstInstallVersion = 0;
    private static long LaunchNumber = 0;
    /**
     * Broadcast action that carries the install referrer; postChannelData ignores intents with any
     * other action.
     */
    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";
    private static final String ENTRY_URI = "/app_api.php";

    //volley
    private static volatile RequestQueue queue;
    /**
     * The Handler binds to the looper of the thread that loads this class. It is used only to
     * delay channel retries.
     */
    private static final Handler mHandler = new Handler();

    //上传
    private static Boolean IS_BASE_POSTING_DATA = null;

    //log
    private static final String LOG_TAG = "CommonSDK";
    private static final String CLASS_NAME = "AnalyticsManager";

    /***************************初始化************************************/
    public static void init(Context context) {
        // The application context is kept rather than the caller's context, so the static field
        // does not hold on to an activity.
        mContext = context.getApplicationContext();
        //初始化网络库
        getQueue();
        //初始化content
        ContentManager.getManager(mContext);
        //设置基本参数
        if (getSdkVersion() == 0) {
            // Only storage that has never recorded a version reads zero here, so this stamps it
            // with the current build's version code and later launches skip the step.
            setDefaultSdkVersion();
        }
        //初始化其他SDK，ads, admob, mopub配置等
        initOtherSDK();
    }

    /**
     * Same setup as init(Context), except that any stored version below 5 counts as needing
     * migration. The listener runs before the current version is written, so a setData call made
     * from needInitData still sees the old version and copies its values.
     */
    public static void init(Context context, InitDataListener initDataListener) {
        mContext = context.getApplicationContext();
        //初始化网络库
        getQueue();
        //初始化content
        ContentManager.getManager(mContext);
        //设置基本参数
        if (getSdkVersion() < 5) {
            if (initDataListener != null) {
                initDataListener.needInitData();
            }
            setDefaultSdkVersion();
        }
        //初始化其他SDK，ads, admob, mopub配置等
        initOtherSDK();
    }

    /**
     * Creates the shared queue lazily on first use. The second null check inside the lock stops a
     * thread that was waiting on the lock from building another queue.
     */
    private static RequestQueue getQueue() {
        if (queue == null) {
            synchronized (RequestQueue.class) {
                if (queue == null) {
                    queue = Volley.newRequestQueue(mContext.getApplicationContext());
                }
            }
        }
        return queue;
    }

    /**
     * Expected once per launch. First launch time and first install version are written only while
     * they read zero; the launch count goes up on every call, for example from 4 to 5.
     */
    public static void onAppLaunch() {
        //首次启动时间
        if (getFirstLaunchTime() == 0) {
            setFirstLaunchTime(System.currentTimeMillis());
        }

        //首次安装版本号
        if (getFirstInstallVersion() == 0) {
            setFirstInstallVersion(DeviceUtils.pkgVersion(mContext));
        }

        //启动次数
        setLaunchNumber(getLaunchNumber() + 1);
    }
    /******************************************************************/

    /***************************用户活跃************************************/
    public static void onUserActive() {
        //当天还没有成功上传base数据时，上传一次
        int lastBaseDay = ContentManager.getManager(mContext).getInt(KeyConstantConfig.KEY_USED_DAY_BASE, 0);
        // At most one base report per day: the stored day-of-year is written only after a report
        // the server accepts with code 0, and until then each call tries again.
        if (lastBaseDay != TimeUtil.getTodayDayInYear()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendBaseData();
                }
            }).start();
        }
    }

    /**
     * Synchronized so that two activity threads cannot both read the flag as false and send
     * duplicate reports.
     */
    private static synchronized void sendBaseData() {
        final ContentManager manager = ContentManager.getManager(mContext);
        boolean isPostingData = manager.getBoolean(KeyConstantConfig.KEY_IS_BASE_POSTING_DATA, false);
        if (!isPostingData) {
            // The flag is stored before the request is queued so that later callers, including
            // those in another process run, see a report in flight; every response or error path
            // resets it.
            manager.put(KeyConstantConfig.KEY_IS_BASE_POSTING_DATA, true);
            IS_BASE_POSTING_DATA = true;
            // Marks the pending report as not yet successful, which is the state onServiceRestart
            // looks for.
            ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_BASE_POST_SUCCESS, false);

            AppBasePostRequest stringRequest = new AppBasePostRequest(mContext, Request.Method.POST, "https://analytics.sdkvendor.example" + ENTRY_URI, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        long serverTime = jsonObject.getLong("timestamp");
                        if (serverTime > 0) {
                            if (getFirstServerTime() == 0) {
                                // The server sends seconds and the stored times are milliseconds,
                                // so a timestamp of 5 becomes 5000. The first server time is
                                // written only once.
                                setFirstServerTime(serverTime * 1000);
                            }
                            setLastServerTime(serverTime * 1000);
                        }

                        int code = jsonObject.getInt("code");
                        // Only code 0 records today's day and success. Any other code still clears
                        // the in-flight flag below, so the next activity call retries.
                        if (code == 0) {
                            ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_USED_DAY_BASE, TimeUtil.getTodayDayInYear());
                            ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_BASE_POST_SUCCESS, true);
                        }

                        manager.put(KeyConstantConfig.KEY_IS_BASE_POSTING_DATA, false);
                        IS_BASE_POSTING_DATA = false;
                    } catch (Exception e) {
                        // A response that cannot be parsed, or that lacks timestamp or code, still
                        // releases the flag, so it never stays stuck on true.
                        manager.put(KeyConstantConfig.KEY_IS_BASE_POSTING_DATA, false);
                        IS_BASE_POSTING_DATA = false;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP errors only release the flag. Success stays false, so
                    // onServiceRestart or the next activity call will resend.
                    manager.put(KeyConstantConfig.KEY_IS_BASE_POSTING_DATA, false);
                    IS_BASE_POSTING_DATA = false;
                }
            }
            );
            getQueue().add(stringRequest);
        }
    }

    /**
     * Does nothing until some report has started, because the success key is written only by
     * sendBaseData. It resends only when that report failed and this process has no send running.
     */
    public static void onServiceRestart() {
        //上一次base数据没有发送成功，且当前没有正在发送时，重新发送
        if (ContentManager.getManager(mContext).contains(KeyConstantConfig.KEY_BASE_POST_SUCCESS)) {
            if (!ContentManager.getManager(mContext).getBoolean(KeyConstantConfig.KEY_BASE_POST_SUCCESS, false)) {
                if (IS_BASE_POSTING_DATA == null || !IS_BASE_POSTING_DATA) {
                    // IS_BASE_POSTING_DATA is null when no send has started in this process. In
                    // that case a stored true flag can only be left over from a run that ended
                    // mid-request, so it is cleared to let sendBaseData proceed.
                    ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_IS_BASE_POSTING_DATA, false);
                    IS_BASE_POSTING_DATA = false;
                    //需要重新去发base数据
                    onUserActive();
                }
            }
        }
    }
    /******************************************************************/

    /***************************install referrer************************************/
    public static void postChannelData(Intent intent) {
        try {
            // Any exception in here, such as a decoding failure, ends the method silently, which
            // skips both the local classification and the upload.
            if (INSTALL_ACTION.equals(intent.getAction()) && intent.hasExtra("referrer")) {
                // The referrer arrives URL-encoded: "%3D" becomes "=" and "+" becomes a space
                // before it is split into pairs.
                final String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
                //本地保存一份
                ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_REFERRER, referrer);
                //处理预存数据
                packageLocalData(referrer);
                //上传服务器
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // By this point the local classification has already set the channel, so
                        // the upload only replaces it if the server's answer differs.
                        sendChannelData(referrer, 0);
                    }
                }).start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * errorIndex counts earlier failures, from 0 to 3. That gives up to four attempts in all: the
     * first one plus three retries five seconds apart.
     */
    private static void sendChannelData(final String referrer, final int errorIndex) {
        boolean isPostingData = ContentManager.getManager(mContext).getBoolean(KeyConstantConfig.KEY_IS_POSTING_CHANNEL, false);
        // A retry must skip the in-flight check, because its own failed attempt left the flag set
        // to true.
        if (errorIndex > 0 || !isPostingData) {
            ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_IS_POSTING_CHANNEL, true);
            ChannelPostRequest stringRequest = new ChannelPostRequest(mContext, referrer, Request.Method.POST, "https://analytics.sdkvendor.example" + ENTRY_URI, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        long serverTime = jsonObject.getLong("timestamp");
                        if (serverTime > 0) {
                            if (getFirstServerTime() == 0) {
                                setFirstServerTime(serverTime * 1000);
                            }
                            setLastServerTime(serverTime * 1000);
                        }

                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            ChannelData data = packageData(jsonObject);
                            String ch = getCh();
                            String subCh = getSubCh();
                            // The channel and sub-channel are written together whenever either one
                            // differs. For example, if the server returns sub_ch "b" while the
                            // local pair is ("a", "c"), the pair becomes ("a", "b") and the
                            // dependent managers are refreshed.
                            if ((data.getChannel() != null && !data.getChannel().equals(ch))
                                    || ((data.getSubCh() != null && !data.getSubCh().equals(subCh)))) {
                                setCh(data.getChannel());
                                setSubCh(data.getSubCh());
                                updateOtherSDK();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag is released after every response, including one that could not be
                    // parsed, so a later referrer can post again.
                    ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_IS_POSTING_CHANNEL, false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //失败后最多重试3次，每次间隔5秒
                    if (errorIndex < 3) {
                        // The retry runs on mHandler's thread after 5000 ms, not on the network
                        // thread.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendChannelData(referrer, errorIndex + 1);
                            }
                        }, 5000);
                    } else {
                        // After the fourth failed attempt the flag is released; the referrer is
                        // not queued again.
                        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_IS_POSTING_CHANNEL, false);
                    }
                }
            }
            );
            getQueue().add(stringRequest);
        }
    }

    /**
     * getString throws if msg, ch or sub_ch is missing. The exception goes to the caller's catch,
     * so the stored channel stays unchanged.
     */
    private static ChannelData packageData(JSONObject jsonObject) throws JSONException {
        JSONObject msg = jsonObject.getJSONObject("msg");
        String ch = msg.getString("ch");
        String subCh = msg.getString("sub_ch");

        ChannelData data = new ChannelData();
        data.setChannel(ch);
        data.setSubCh(subCh);
        return data;
    }

    /**
     * The checks run in priority order: an explicit channel key first, then ad-campaign keys, then
     * a utm_source and utm_medium pair, and finally the "other_ads" default with an empty
     * sub-channel. For example, "campaignid=12&network=g" gives ("lion_adw", "12"), and
     * "network=g" alone gives ("lion_adw", "unknown").
     */
    private static void packageLocalData(String referrer) {
        String ch;
        String subCh = "";
        Map<String, String> map = convertToMap(referrer);
        if (map.containsKey("channel")) {
            ch = map.get("channel");
            if (map.containsKey("sub_ch")) {
                subCh = map.get("sub_ch");
            }
        } else if (map.containsKey("campaignid")
                || map.containsKey("loc_physical_ms")
                || map.containsKey("network")
                || map.containsKey("conv")
                || map.containsKey("pcampaignid")) {
            ch = "lion_adw";
            if (map.containsKey("campaignid")) {
                subCh = map.get("campaignid");
            } else if (map.containsKey("pcampaignid")) {
                subCh = map.get("pcampaignid");
            } else {
                subCh = "unknown";
            }
        } else if (map.containsKey("utm_source") && map.containsKey("utm_medium")) {
            // Only the organic Play pair, compared without regard to case, maps to "gp_new". Any
            // other source with a medium gives "facebook", with the medium as the sub-channel,
            // e.g. "utm_source=x&utm_medium=cpc" gives ("facebook", "cpc").
            if (map.get("utm_source").equalsIgnoreCase("google-play") && map.get("utm_medium").equalsIgnoreCase("organic")) {
                ch = "gp_new";
                subCh = "";
            } else {
                ch = "facebook";
                subCh = map.get("utm_medium");
            }
        } else {
            ch = "other_ads";
        }

        // Spaces become underscores, so the medium "summer sale" is stored as "summer_sale".
        subCh = subCh.replaceAll(" ", "_");
        setCh(ch);
        setSubCh(subCh);
        //刷新其他SDK
        updateOtherSDK();
    }

    /**
     * Keeps only pieces of the form key=value. A key repeated later overwrites the earlier value.
     */
    private static Map<String, String> convertToMap(String str) {
        Map<String, String> paramMap = new HashMap<>();
        String[] param = str.split("&");
        for (String p : param) {
            String[] q = p.split("=");
            // "a=b=c" splits into three parts, and "flag" and "a=" split into one part (split
            // drops the trailing empty string), so all of these are discarded.
            if (q.length == 2) {
                paramMap.put(q[0], q[1]);
            }
        }
        return paramMap;
    }

    /***************************设置数据************************************/
    public static void setData(String ch, String sub_ch,
                               long firstLaunchTime, int firstInstallVersion,
                               long launchNumber, long firstServerTime,
                               long lastServerTime, String defaultServerConfig) {
        // Values given by the host app are copied only into storage that has no version yet. Empty
        // channel values are stored as "empty", which makes the getters fall back to other
        // sources.
        if (getSdkVersion() == 0) {
            setCh(TextUtils.isEmpty(ch) ? "empty" : ch);
            setSubCh(TextUtils.isEmpty(sub_ch) ? "empty" : sub_ch);
            setFirstLaunchTime(firstLaunchTime);
            setFirstInstallVersion(firstInstallVersion);
            setLaunchNumber(launchNumber);
        }
        // For storage older than version 5, the server times and the default server config are
        // also taken, which covers both fresh storage and storage written by an older SDK.
        if (getSdkVersion() < 5) {
            setFirstServerTime(firstServerTime);
            setLastServerTime(lastServerTime);
            if (!TextUtils.isEmpty(defaultServerConfig)) {
                ServerParamManager.getInstance().setDefaultParamString(defaultServerConfig);
            }
        }
    }

    /***************************key-value************************************/
    public static int getClientID() {
        return BuildConfig.CLIENT_ID;
    }

    private static void setCh(String ch) {
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_CHANNEL, ch);
        Ch = ch;
    }

    public static String getCh() {
        // An unresolved channel falls back to the device channel from DeviceUtils, not to storage;
        // the result is cached only in memory.
        if (TextUtils.isEmpty(Ch) || "empty".equals(Ch)) {
            Ch = DeviceUtils.getChannel(mContext);
        }
        return Ch;
    }

    private static void setSubCh(String subCh) {
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_SUB_CHANNEL, subCh);
        Sub_ch = subCh;
    }

    public static String getSubCh() {
        // Unlike getCh, this falls back to the stored sub-channel, and reads "empty" when nothing
        // is stored.
        if (TextUtils.isEmpty(Sub_ch) || "empty".equals(Sub_ch)) {
            Sub_ch = ContentManager.getManager(mContext).getString(KeyConstantConfig.KEY_SUB_CHANNEL, "empty");
        }
        return Sub_ch;
    }

    private static void setFirstLaunchTime(long firstLaunchTime) {
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_FIRSTLAUNCH_TIME, firstLaunchTime);
        FirstLaunchTime = firstLaunchTime;
    }

    public static long getFirstLaunchTime() {
        if (FirstLaunchTime == 0) {
            FirstLaunchTime = ContentManager.getManager(mContext).getLong(KeyConstantConfig.KEY_FIRSTLAUNCH_TIME, 0);
        }
        return FirstLaunchTime;
    }

    private static void setFirstServerTime(long firstServerTime) {
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_FIRST_SERVER_TIME, firstServerTime);
        FirstServerTime = firstServerTime;
    }

    public static long getFirstServerTime() {
        if (FirstServerTime == 0) {
            FirstServerTime = ContentManager.getManager(mContext).getLong(KeyConstantConfig.KEY_FIRST_SERVER_TIME, 0);
        }
        return FirstServerTime;
    }

    protected static void setLastServerTime(long lastServerTime) {
        long oldServerTime = getLastServerTime();
        // Server time only moves forward. If 9000 is stored, a later 8000 is ignored and 12000
        // replaces it.
        if (lastServerTime > oldServerTime) {
            ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_LAST_SERVER_TIME, lastServerTime);
            LastServerTime = lastServerTime;
        }
    }

    public static long getLastServerTime() {
        if (LastServerTime == 0) {
            LastServerTime = ContentManager.getManager(mContext).getLong(KeyConstantConfig.KEY_LAST_SERVER_TIME, 0);
        }
        return LastServerTime;
    }

    private static void setFirstInstallVersion(int firstInstallVersion) {
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_FIRST_INSTALL_VERSION, firstInstallVersion);
        FirstInstallVersion = firstInstallVersion;
    }

    public static int getFirstInstallVersion() {
        if (FirstInstallVersion == 0) {
            FirstInstallVersion = ContentManager.getManager(mContext).getInt(KeyConstantConfig.KEY_FIRST_INSTALL_VERSION, 0);
        }
        return FirstInstallVersion;
    }

    private static void setLaunchNumber(long launchNumber) {
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_LAUNCH_NUMBER, launchNumber);
        LaunchNumber = launchNumber;
    }

    public static long getLaunchNumber() {
        if (LaunchNumber == 0) {
            LaunchNumber = ContentManager.getManager(mContext).getLong(KeyConstantConfig.KEY_LAUNCH_NUMBER, 0);
        }
        return LaunchNumber;
    }

    /**
     * Writes storage but leaves the SdkVersion cache alone. If the cache still reads zero, the
     * next getSdkVersion rereads storage and sees this value.
     */
    private static void setDefaultSdkVersion() {
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_SDK_VERSION, BuildConfig.VERSION_CODE);
    }

    private static int getSdkVersion() {
        if (SdkVersion == 0) {
            SdkVersion = ContentManager.getManager(mContext).getInt(KeyConstantConfig.KEY_SDK_VERSION, 0);
        }
        return SdkVersion;
    }

    /**********************************内部方法************************************************/
    private static void initOtherSDK() {
        //uncaught crash处理
        UncaughtCrashHandler.getInstance();

        //facebook
        try {
            // The class lookup checks whether the optional library is on the classpath; if it is
            // missing, the exception is swallowed and this step is skipped.
            Class.forName("com.facebook.appevents.AppEventsLogger");
            AppEventsLogger.activateApp(mContext);
        } catch (ClassNotFoundException e) {
        }

        //admob
        try {
            Class.forName("com.google.android.gms.ads.MobileAds");
            // The ads SDK is initialized only when the manifest meta-data supplies a non-empty
            // application ID.
            String appID = DeviceUtils.getAppMetaData(mContext, "com.google.android.gms.ads.APPLICATION_ID");
            if (!TextUtils.isEmpty(appID)) {
                MobileAds.initialize(mContext, appID);
            }
        } catch (ClassNotFoundException e) {
        }

        //广告平台配置
        AdPriorityManager.getInstance().getAdPriorityData();
        //广告平台测试插件
        if (AppUtils.isMainProcess(mContext)) {
            // The test plugin is set up only in the main process, so other processes of the app do
            // not initialize it.
            try {
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(mContext).init();
                TestManager.getInstance(mContext).updateData(getClientID(), getCh(), getSubCh(), "http://info.sdkvendor.example", "http://parameter.sdkvendor.example");
            } catch (ClassNotFoundException e) {
            }
        }
        //服务器参数
        ServerParamManager.getInstance();
    }

    /**
     * Runs after the channel changes, so that ad priorities, the test plugin and server parameters
     * pick up the new channel and sub-channel. Unlike the calls in initOtherSDK, it passes true to
     * the two managers.
     */
    private static void updateOtherSDK() {
        //广告平台配置
        AdPriorityManager.getInstance().getAdPriorityData(true);
        //广告平台测试插件
        if (AppUtils.isMainProcess(mContext)) {
            try {
                Class.forName("com.mopub.test.manager.TestManager");
                TestManager.getInstance(mContext).updateData(getClientID(), getCh(), getSubCh(), "http://info.sdkvendor.example", "http://parameter.sdkvendor.example");
            } catch (ClassNotFoundException e) {
            }
        }
        //服务器参数
        ServerParamManager.getInstance().tryRefreshData(true);
    }

    /*******************************网络初始化接口**********************************/
    public interface InitDataListener {
        /**
         * Called by init(Context, InitDataListener) when the stored version is below 5, before the
         * current version is written; this is the one point where setData can still migrate
         * values.
         */
        public void needInitData();
    }

    /*******************************显示Log方法************************************/
    private static void showLog(String des) {
    }

}
