package com.common.sdk.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.common.sdk.base";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ColorPhone";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.5.4";
  public static final String ADPRIORITY_HOSTNAME = "http://ad.vendor.example";
  public static final String ANALYTICS_HOSTNAME = "http://analysis.vendor.example";
  public static final int CLIENT_ID = 75;
  public static final String PARAMETER_HOSTNAME = "http://parameter.vendor.example";
  public static final String PKGNAME = "blocker.call.wallpaper.screen.caller.ringtones.callercolor";
  public static final String TEST_BASE_HOSTNAME = "http://info.vendor.example";
  public static final String MD5_KEY = "MD5_KEY_PLACEHOLDER";
  public static final boolean SEND_FLURRY = false;
  public static final boolean TEST_MODE = false;
}
