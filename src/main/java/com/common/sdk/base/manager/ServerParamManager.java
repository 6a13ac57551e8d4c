/*
 * Keeps a server-supplied JSON config string, stored through ContentManager and parsed into a
 * JSONObject that the typed getters read. Building the singleton registers an unlock receiver and
 * starts a refresh when nothing is stored. Every refresh goes through tryRefreshData, which
 * enforces a four-hour gap and, when data exists, skips about half of the attempts made at minute
 * 0 or 30. One request runs at a time. A forced refresh that arrives during a request is replayed
 * once, five seconds after that request ends. Responses sync server time, may be decrypted,
 * replace the stored string when it differs, notify the listener and record the request time.
 */
package com.common.sdk.base.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.common.sdk.base.data.ContentManager;
import com.common.sdk.base.data.KeyConstantConfig;
import com.common.sdk.base.request.ServerParamRequest;
import com.common.sdk.base.util.EncryptUtils;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1.初始化
 * 2.tryRefreshData进行检测，若满足条件，进行数据的刷新
 * 3.保存请求数据
 * 4.获取数据的方法
 */
public class ServerParamManager {

    /**
     * Appended to the server host to form the POST URL in requestFromServer.
     */
    private final static String ENTRY_URI = "/app_return.php";

    private Context mContext;

    private RequestQueue queue;

    private static volatile ServerParamManager instance;

    /**
     * Double-checked locking; the volatile field makes a fully built instance visible to other
     * threads.
     */
    public static ServerParamManager getInstance() {
        if (instance == null) {
            synchronized (ServerParamManager.class) {
                if (instance == null) {
                    instance = new ServerParamManager();
                }
            }
        }
        return instance;
    }

    /**
     * AnalyticsManager.mContext must already be set, because registerReceive and initConfigData
     * use mContext straight away.
     */
    private ServerParamManager() {
        // 使用分析系统的Context
        mContext = AnalyticsManager.mContext;
        registerReceive();
        initConfigData();
    }

    /**
     * 注册解锁广播
     */
    private void registerReceive() {
        // Unlocking triggers only the non-forced, throttled refresh path.
        BroadcastReceiver screenReceive = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                    // 解锁，尝试刷新
                    tryRefreshData();
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(screenReceive, filter);
    }

    /**
     * 当本地数据为空时,加载数据
     */
    private void initConfigData() {
        // getParamString also loads the stored string into dataString and dataObject, so this call
        // fills the in-memory copy as well.
        if (TextUtils.isEmpty(getParamString())) {
            tryRefreshData();
        }
    }

    /**
     * 可以进行刷新请求
     */
    protected void tryRefreshData() {
        // Non-forced, so the interval and the minute-0/30 random skip both apply.
        tryRefreshData(false);
    }

    private static final int MSG_RELOAD = 1;

    // 两次请求的最小间隔
    private long DEFAULT_UPDATE_MIN_INTERVAL = 4 * 60 * 60 * 1000L;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that initialises
     * this class, so that thread must have one.
     */
    private static final Handler handler = new Handler();

    // 是否在请求中
    private AtomicBoolean isRequesting = new AtomicBoolean(false);

    // 重新拉取数据
    private AtomicBoolean mReloadDataImmediately = new AtomicBoolean(false);

    /**
     * Example: last request at 10:00 and a call at 13:59 is 3 h 59 m, below 4 h, so it returns. A
     * call at 14:30 with cached data proceeds only when Math.random() ≤ 0.5. A call at 14:31
     * always proceeds. forceRefresh skips all of these checks.
     */
    protected void tryRefreshData(boolean forceRefresh) {
        // 系统调用，进行minInterval和时间节点的判定
        if (!forceRefresh) {
            // 上一次请求时间
            long lastTime = ContentManager.getManager(mContext).getLong(KeyConstantConfig.KEY_SERVER_CONFIG_LAST_TIME, 0);
            // Because of Math.abs, a stored time up to four hours in the future also blocks the
            // request.
            if (Math.abs(System.currentTimeMillis() - lastTime) < DEFAULT_UPDATE_MIN_INTERVAL) {
                // 更新时间太短
                return;
            }
            if (!TextUtils.isEmpty(getParamString())) {
                // 当前有值
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // Only the exact minutes 0 and 30 are affected; with no cached data the random
                // skip never applies.
                if (calendar.get(Calendar.MINUTE) == 0 || calendar.get(Calendar.MINUTE) == 30) {
                    // 0或30分钟,计算概率：0.5
                    if (Math.random() > 0.5) {
                        return;
                    }
                }
            }
        }
        // Only the caller that flips the flag from false to true sends a request. Any other forced
        // caller leaves a replay flag instead.
        if (!isRequesting.compareAndSet(false, true)) {
            if (forceRefresh) {
                mReloadDataImmediately.set(true);
            }
            return;
        }
        requestFromServer();
    }

    /**
     * Static and single-valued, so the listener is shared by the process and replaced on each add.
     */
    private static OnDataChangeListener onDataChangeListener = null;

    public interface OnDataChangeListener {
        public void onDataChange();
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks.
     */
    public void addOnDataChangeListener(OnDataChangeListener listener) {
        onDataChangeListener = listener;
    }

    /**
     * 请求服务器数据
     */
    private void requestFromServer() {
        // Created lazily on the application context and reused for later refreshes.
        if (queue == null) {
            queue = Volley.newRequestQueue(mContext.getApplicationContext());
        }

        // ServerParamRequest supplies the signed "data" and "sig" form fields.
        ServerParamRequest stringRequest = new ServerParamRequest(mContext, Request.Method.POST, "https://config-server.example" + ENTRY_URI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject statusObject = json.getJSONObject("status");

                    // 客户端时间同步
                    long timestamp = statusObject.getLong("timestamp");
                    if (timestamp > 0) {
                        AnalyticsManager.setLastServerTime(timestamp * 1000);
                    }

                    int code = statusObject.getInt("code");
                    // A non-zero code leaves the cache and the last request time unchanged, so the
                    // next attempt is not throttled.
                    if (code == 0) {
                        String data = json.getString("data");
                        // 是否进行了加密
                        if (statusObject.has("encrypt") && statusObject.getInt("encrypt") == 1) {
                            try {
                                // If decryption fails, the return skips the store and the time
                                // update; finally still clears the flag.
                                data = EncryptUtils.decrypt(data);
                            } catch (Exception e) {
                                // 解密出错: keep the cached config and its time
                                return;
                            }
                        }
                        // Only changed data is stored and announced. The request time is recorded
                        // after this block even when the data is identical.
                        if (!getParamString().equals(data)) {
                            setParamString(data);
                            // 调用回调接口
                            if (onDataChangeListener != null) {
                                onDataChangeListener.onDataChange();
                            }

                        }
                        // 设置最新的请求时间
                        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_SERVER_CONFIG_LAST_TIME, System.currentTimeMillis());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 无论请求是否出现异常，都要重置请求状态并检查是否需要重新请求
                    isRequesting.set(false);
                    // The flag is cleared first so that the delayed forced attempt can claim it.
                    reloadDataMethod();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Mirrors the finally block; a network error does not update the last request
                // time.
                isRequesting.set(false);
                reloadDataMethod();
            }

        });
        queue.add(stringRequest);
    }

    /**
     * 当前需要进行重新请求
     */
    private void reloadDataMethod() {
        // The flag is cleared before the retry is posted, so any number of forced calls during one
        // request collapse into a single forced retry 5000 ms later.
        if (mReloadDataImmediately.get()) {
            mReloadDataImmediately.set(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryRefreshData(true);
                }
            }, 5000);
        }
    }

    /**
     * Stays null until a parse succeeds; while it is null every getter returns its default.
     */
    private JSONObject dataObject;

    /**
     * In-memory copy of the stored string; getParamString reloads it only while it is empty.
     */
    private String dataString;

    /**
     * Seeds defaults only when nothing is stored; server data later replaces them through
     * setParamString.
     */
    public void setDefaultParamString(String defaultJsonData) {
        if (TextUtils.isEmpty(getParamString())) {
            setParamString(defaultJsonData);
        }
    }

    public String getParamString() {
        // If nothing is stored, "" is returned. Parsing "" throws and is ignored, so dataObject
        // keeps its previous value.
        if (TextUtils.isEmpty(dataString)) {
            dataString = ContentManager.getManager(mContext).getString(KeyConstantConfig.KEY_SERVER_CONFIG_STRING, "");
            try {
                dataObject = new JSONObject(dataString);
            } catch (Exception e) {

            }
        }
        return dataString;
    }

    private void setParamString(String newParamString) {
        // Persists first, then updates both in-memory copies.
        ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_SERVER_CONFIG_STRING, newParamString);
        dataString = newParamString;
        try {
            dataObject = new JSONObject(dataString);
        } catch (Exception e) {

        }
    }

    /**
     * The getters share one pattern: a missing key, a wrong type or a null dataObject ends in the
     * catch and returns defValue. org.json coerces numbers, so "7" or 7.9 yields 7.
     */
    public int getInt(String key, int defValue) {
        int result = defValue;
        try {
            result = dataObject.getInt(key);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    public long getLong(String key, long defValue) {
        long result = defValue;
        try {
            result = dataObject.getLong(key);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    public double getDouble(String key, double defValue) {
        double result = defValue;
        try {
            result = dataObject.getDouble(key);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * org.json accepts a JSON boolean or the strings "true"/"false" in any case.
     */
    public boolean getBoolean(String key, boolean defValue) {
        boolean result = defValue;
        try {
            result = dataObject.getBoolean(key);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * True only for an integer value of 1; values such as 0 or 2 give false, and a missing key
     * gives defValue.
     */
    public boolean getNumbericBoolean(String key, boolean defValue) {
        boolean result = defValue;
        try {
            result = dataObject.getInt(key) == 1;
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Non-string values are converted to text, for example 5 becomes "5".
     */
    public String getString(String key, String defValue) {
        String result = defValue;
        try {
            result = dataObject.getString(key);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    public JSONObject getJSONObject(String key, JSONObject defValue) {
        JSONObject result = defValue;
        try {
            result = dataObject.getJSONObject(key);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    public JSONArray getJSONArray(String key, JSONArray defValue) {
        JSONArray result = defValue;
        try {
            result = dataObject.getJSONArray(key);
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return result;
    }

    private static void showLog(String desc) {
    }

    private static final String LOG_TAG = "CommonSDK";
    private static final String CLASS_NAME = "ServerParamManager";

}
