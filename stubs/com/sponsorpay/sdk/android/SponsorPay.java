/*
 * Stand-in for the SponsorPay offer-wall SDK (an ad service that can't be had here). Plain:
 * coins come from whoever plays the currency server, through the SPCurrencyServerListener.
 */
package com.sponsorpay.sdk.android;

import android.app.Activity;

public class SponsorPay {
	public static String start(String appId, String userId, String securityToken, Activity activity) {
		return appId;
	}
}
