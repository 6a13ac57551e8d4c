/*
 * Collects device and package facts for the SDK: the provider authority, the version code, the
 * stored channel, manifest meta-data, the Android ID and build constants. The PackageManager
 * lookups return a fallback ("not set", 0 or null) when the package or component is missing,
 * instead of throwing.
 */
package com.common.sdk.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.common.sdk.base.BuildConfig;
import com.common.sdk.base.data.ContentManager;
import com.common.sdk.base.data.KeyConstantConfig;
import com.common.sdk.base.data.Profile;

public class DeviceUtils {

    /**
     * The authority that the manifest gives MyContentProvider, or "not set" when it declares none.
     */
    public static String getProviderAuthority(Context context) {
        try {
            // Looks the provider up by its class name inside this package, so the manifest entry
            // must name that class.
            return context.getPackageManager().getProviderInfo(
                    new ComponentName(context, Profile.MY_PROVIDER_NAME), 0).authority;
        } catch (PackageManager.NameNotFoundException e) {
            return "not set";
        }
    }

    public static int pkgVersion(Context context) {
        try {
            // Uses the int versionCode field; returns 0 when the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The stored channel, so that one set earlier survives a restart; "empty" when none.
     */
    public static String getChannel(Context context) {
        // Goes through ContentManager.getManager, which throws IllegalArgumentException when the
        // provider is missing or has another authority (see ContentManagerManifestTest).
        return ContentManager.getManager(context).getString(KeyConstantConfig.KEY_CHANNEL, "empty");
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for meta-data that is not a string, such as a numeric
            // value, and null is also returned when the app has no meta-data at all.
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getClientId(Context context) {
        // The context is not used; the value is fixed at build time.
        return BuildConfig.CLIENT_ID;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getCpuName() {
        // Returns Build.HARDWARE, the device's hardware name, not a processor model string.
        return Build.HARDWARE;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }
}
