/*
 * Builds the signed form fields for the config fetch started by ServerParamManager: device and
 * channel fields, action "get_config", the package name, a manufacturer-prefixed model code and
 * the short time-zone name. As in the other requests, "sig" is the MD5 of a fixed prefix plus the
 * exact "data" string.
 */
package com.common.sdk.base.request;

import android.content.Context;
import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.manager.AnalyticsManager;
import com.common.sdk.base.util.DeviceUtils;
import com.common.sdk.base.util.EncryptUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class ServerParamRequest extends StringRequest {

    private Context mContext;

    public ServerParamRequest(Context context, int method, String url,
                              Response.Listener<String> listener,
                              Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.mContext = context;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> hashMap = new HashMap<>();
        try {
            JSONObject object = new JSONObject();
            object.put("aid", DeviceUtils.getAndroidID(mContext.getApplicationContext()));
            object.put("ch", AnalyticsManager.getCh());
            object.put("sub_ch", AnalyticsManager.getSubCh());
            object.put("cid", DeviceUtils.getClientId(mContext.getApplicationContext()));
            object.put("ver", DeviceUtils.pkgVersion(mContext));
            object.put("model", DeviceUtils.getDeviceModel());
            object.put("osver", DeviceUtils.getOSVersion());
            object.put("action", "get_config");
            object.put("pkg_name", mContext.getPackageName());
            // model_code comes from the local getDeviceModel, separate from the DeviceUtils value
            // sent as "model".
            object.put("model_code", getDeviceModel());
            object.put("timezone", getCurrentTimeZone());

            hashMap.put("data", object.toString());
            String md5En = EncryptUtils.MD5Encode("SIGN_SALT_PLACEHOLDER" + object.toString());
            hashMap.put("sig", md5En);
        } catch (Exception e) {

        }
        return hashMap;
    }

    // 返回格式如 LGE Nexus 5
    public static String getDeviceModel() {
        // Example: MODEL "Nexus 5" and MANUFACTURER "LGE" share no prefix, giving "LGE Nexus 5".
        // MODEL "samsung SM-G900" with "samsung" drops "samsung " and gives "SAMSUNG SM-G900".
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // An empty manufacturer falls back to BRAND, then to "UNKNOWN" if BRAND is also empty.
        if (manufacturer != null && manufacturer.isEmpty()) {
            manufacturer = Build.BRAND;
            if (manufacturer != null && manufacturer.isEmpty()) {
                manufacturer = "UNKNOWN";
            }
        }
        // Matching ignores case. A space, underscore or hyphen after the manufacturer name is
        // removed along with it.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + " ")) {
            model = model.substring(manufacturer.length() + 1);
        } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + "_")) {
            model = model.substring(manufacturer.length() + 1);
        } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + "-")) {
            model = model.substring(manufacturer.length() + 1);
        } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            model = model.substring(manufacturer.length());

        }
        return manufacturer.toUpperCase() + " " + model;
    }

    //获取系统默认时区的简称
    public static String getCurrentTimeZone() {
        // With the daylight flag false, the standard-time short name is returned even during
        // daylight saving.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
    }


    private static void showLog(String desc) {
    }

    private static final String LOG_TAG = "CommonSDK";
    private static final String CLASS_NAME = "ServerParamManager";
}
