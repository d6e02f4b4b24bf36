/*
 * Holds shared constants: the log tag and the SDK version string.
 */
package com.umeng.onlineconfig;

public class OnlineConfigConstants {
	/**
	 * Log tag
	 */
	public static final String LOG_TAG = "OnlineConfigAgent";

    public static final String OC_SDK_VERSION = "2.0.0";
}
