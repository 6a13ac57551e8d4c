/*
 * Plain holder for a channel and sub-channel string pair, read and written only through its
 * getters and setters.
 */
package com.common.sdk.base.data;

public class ChannelData {
	
	/**
	 * 渠道号	如：google play、
	 * 
	 */
	private String channel;
	/**
	 * 子渠道号
	 * 
	 */
	private String sub_ch;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSubCh() {
		return sub_ch;
	}

	public void setSubCh(String sub_ch) {
		this.sub_ch = sub_ch;
	}

	
	
}
