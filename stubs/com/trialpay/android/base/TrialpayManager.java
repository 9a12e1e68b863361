/*
 * Stand-in for the TrialPay offer-wall SDK (an ad service that can't be had here). Plain: it
 * keeps the user's session id and each touchpoint's vic, and records the offer wall it opens.
 */
package com.trialpay.android.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TrialpayManager {
	private static TrialpayManager instance = null;

	public String sid;
	public Map<String, String> vics = new HashMap<String, String>();
	public String openedOfferwall;

	public static TrialpayManager getInstance(Context context) {
		if (instance == null) {
			instance = new TrialpayManager();
		}
		return instance;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void registerVic(String touchpointName, String vic) {
		vics.put(touchpointName, vic);
	}

	public void openOfferwall(String touchpointName) {
		openedOfferwall = touchpointName;
	}
}
