/*
 * Volley string request that sends two form fields. "data" is a JSON string of device, channel,
 * referrer, advertising-ID and app details. "sig" is the MD5 of a fixed prefix joined to that same
 * JSON string. Building the fields also stores the first-seen "from" channel, which is reused on
 * every later request.
 */
package com.common.sdk.base.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.data.ContentManager;
import com.common.sdk.base.data.KeyConstantConfig;
import com.common.sdk.base.manager.AnalyticsManager;
import com.common.sdk.base.util.AdvertisingIdClient;
import com.common.sdk.base.util.DeviceUtils;
import com.common.sdk.base.util.EncryptUtils;
import com.common.sdk.base.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBasePostRequest extends StringRequest {

    private Context mContext;

    public AppBasePostRequest(Context context, int method, String url,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.mContext = context;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> hashMap = new HashMap<>();
        JSONObject object = new JSONObject();

        try {
            object.put("aid", DeviceUtils.getAndroidID(mContext));
            String ch = AnalyticsManager.getCh();
            object.put("ch", ch);
            String subCh = AnalyticsManager.getSubCh();
            object.put("sub_ch", subCh);
            // The "from" value is fixed on first use. If ch is "a" then, "a" is stored; a later ch
            // of "b" still sends "a". An empty ch stores "empty".
            String fromCh = ContentManager.getManager(mContext).getString(KeyConstantConfig.KEY_FROM, "");
            if (TextUtils.isEmpty(fromCh)) {
                if (TextUtils.isEmpty(ch)) {
                    fromCh = "empty";
                } else {
                    fromCh = ch;
                }
                ContentManager.getManager(mContext).put(KeyConstantConfig.KEY_FROM, fromCh);
            }
            object.put("from", fromCh);

            //从ContentManager获取referrer信息，防止返回时referrer信息丢失。
            String referrer = ContentManager.getManager(mContext).getString(KeyConstantConfig.KEY_REFERRER, "");
            // The referrer key is sent only when a non-empty value is stored.
            if (!"".equals(referrer)) {
                object.put("referrer", referrer);
            }
            try {
                String gaid = "";
                // Any failure while reading the advertising ID sends an empty gaid with
                // ad_tracking false.
                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                boolean isLimitTrackEnabled = adInfo.isLimitAdTrackingEnabled();
                // The ID is sent only when limit-ad-tracking is off, and ad_tracking is the
                // inverse of that flag.
                if (!isLimitTrackEnabled) {
                    gaid = adInfo.getId();
                }
                object.put("gaid", gaid);
                object.put("ad_tracking", !isLimitTrackEnabled);
            } catch (Exception e) {
                object.put("gaid", "");
                object.put("ad_tracking", false);
            }
            object.put("type", "aid_sig_base");
            object.put("cid", DeviceUtils.getClientId(mContext.getApplicationContext()));
            object.put("ver", DeviceUtils.pkgVersion(mContext));
            object.put("model", DeviceUtils.getDeviceModel());
            object.put("cpu", DeviceUtils.getCpuName());
            object.put("osver", DeviceUtils.getOSVersion());
            object.put("return_ch", 1);
            putNewUser(object);

            // "sig" is computed over the exact string sent as "data", so the server can recompute
            // it.
            hashMap.put("data", object.toString());
            String signStr = EncryptUtils.MD5Encode("SIGN_SALT_PLACEHOLDER" + object.toString());
            hashMap.put("sig", signStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private void putNewUser(JSONObject object) throws JSONException {
        // new_user is 1 only when a first launch time is set and TimeUtil.isSendToday returns true
        // for it; an unset time (0) gives 0.
        if (AnalyticsManager.getFirstLaunchTime() == 0 || !TimeUtil.isSendToday(AnalyticsManager.getFirstLaunchTime())) {
            object.put("new_user", 0);
        } else {
            object.put("new_user", 1);
        }
    }

    private static void showLog(String desc) {
    }

    private static final String LOG_TAG = "CommonSDK";
    private static final String CLASS_NAME = "AnalyticsManager";
}
