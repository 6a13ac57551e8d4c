/*
 * Volley string request for channel reporting. It builds the same "data" JSON plus MD5 "sig" pair
 * as the base request, with type "aid_sig_ch". The referrer is passed in by the caller instead of
 * being read from storage. new_user is always 1, and nolog reports whether a first launch time was
 * recorded.
 */
package com.common.sdk.base.request;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.manager.AnalyticsManager;
import com.common.sdk.base.util.AdvertisingIdClient;
import com.common.sdk.base.util.DeviceUtils;
import com.common.sdk.base.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChannelPostRequest extends StringRequest {

    private Context mContext;
    private String referrer;

    public ChannelPostRequest(Context context, String referrer, int method, String url,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        mContext = context;
        // org.json's put removes the name for a null value, so a null referrer leaves the key out
        // of the JSON.
        this.referrer = referrer;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> hashMap = new HashMap<>();
        JSONObject object = new JSONObject();

        try {
            // Uses the application context for the device and advertising-ID lookups.
            object.put("aid", DeviceUtils.getAndroidID(mContext.getApplicationContext()));
            object.put("ch", AnalyticsManager.getCh());
            object.put("sub_ch", AnalyticsManager.getSubCh());
            object.put("referrer", referrer);
            try {
                String gaid = "";
                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
                boolean isLimitTrackEnabled = adInfo.isLimitAdTrackingEnabled();
                if (!isLimitTrackEnabled) {
                    gaid = adInfo.getId();
                }
                object.put("gaid", gaid);
                object.put("ad_tracking", !isLimitTrackEnabled);
            } catch (Exception e) {
                object.put("gaid", "");
                object.put("ad_tracking", false);
            }

            object.put("type", "aid_sig_ch");
            object.put("cid", DeviceUtils.getClientId(mContext.getApplicationContext()));
            object.put("ver", DeviceUtils.pkgVersion(mContext));
            object.put("model", DeviceUtils.getDeviceModel());
            object.put("osver", DeviceUtils.getOSVersion());
            // nolog is the string "1" when no first launch time is recorded (0), otherwise "0".
            if (AnalyticsManager.getFirstLaunchTime() == 0) {
                object.put("nolog", "1");
            } else {
                object.put("nolog", "0");
            }
            object.put("return_ch", 1);
            // Always 1 here, unlike AppBasePostRequest, which derives it from the first launch
            // time.
            object.put("new_user", 1);

            hashMap.put("data", object.toString());
            String signStr = EncryptUtils.MD5Encode("SIGN_SALT_PLACEHOLDER" + object.toString());
            hashMap.put("sig", signStr);
        } catch (Exception e) {

        }
        // Exceptions are swallowed, so the map may lack "sig" or be empty.
        return hashMap;
    }

    private static void showLog(String desc) {
    }

    private static final String LOG_TAG = "CommonSDK";
    private static final String CLASS_NAME = "AnalyticsManager";
}
