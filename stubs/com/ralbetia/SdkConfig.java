/*
 * Stand-in for the Ralbetia ad SDK's settings (the rest of the SDK, whose Ralbetia and
 * RalbetiaInterstitial are in src/main; its ad server can't be had here): the registered app,
 * the user and the client type.
 */
package com.ralbetia;

import android.content.Context;

class SdkConfig {
	private static SdkConfig instance = null;

	private String appId;
	private String userId;
	private String clientType;

	static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	static void register(Context context, String app) {
		getInstance().appId = app;
	}

	static String getAppId() {
		return getInstance().appId;
	}

	String getUserId() {
		return userId;
	}

	static void setUserId(String userId) {
		getInstance().userId = userId;
	}

	static void setClientType(String clientType) {
		getInstance().clientType = clientType;
	}

	static String getDevicePlatform() {
		return "android";
	}
}
