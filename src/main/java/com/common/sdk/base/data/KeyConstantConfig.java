/*
 * Holds the key strings under which SDK values are saved: version, channel and sub-channel, first
 * launch and server times, launch count, from and referrer data, upload status flags, and server
 * config. Only the text matters, so changing a value leaves data saved under the old text
 * unreachable through that constant.
 */
package com.common.sdk.base.data;

public class KeyConstantConfig {

	public static final String KEY_SDK_VERSION = "key_sdk_version";
	public static final String KEY_CHANNEL = "key_channel";
	public static final String KEY_SUB_CHANNEL = "key_sub_channel";
	// 首次启动时间
	public static final String KEY_FIRSTLAUNCH_TIME = "key_firstLaunch_time";
	// 首次联网时间
	public static final String KEY_FIRST_SERVER_TIME = "key_first_server_time";
	// 上次联网时间
	public static final String KEY_LAST_SERVER_TIME = "key_last_server_time";
	// 第一次安装时的VersionName
	public static final String KEY_FIRST_INSTALL_VERSION = "key_first_install_version";
	// 累计启动次数
	public static final String KEY_LAUNCH_NUMBER = "key_launch_number";
	// from渠道
	public static final String KEY_FROM = "key_from";
	// referrer渠道
	public static final String KEY_REFERRER = "key_referrer";
	// 基础数据日志
	public static final String KEY_USED_DAY_BASE = "used_day_base";
	// 基础数据日志上传成功
	public static final String KEY_BASE_POST_SUCCESS = "base_post_success";
	// 是否正在上传基础数据日志
	public static final String KEY_IS_BASE_POSTING_DATA = "is_base_posting_data";
	// 是否上传渠道状态
	public static final String KEY_IS_POSTING_CHANNEL = "key_is_posting_channel";

	/**
	 * Key for the server configuration saved as a string, paired with the last-fetch time key that
	 * follows.
	 */
	public static final String KEY_SERVER_CONFIG_STRING = "key_server_config_string";
	// 上一次获取控制参数的时间
	public static final String KEY_SERVER_CONFIG_LAST_TIME = "key_server_config_last_time";

}
