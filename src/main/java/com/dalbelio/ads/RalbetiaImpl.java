/*
 * Registers the app with Ralbetia and prefetches one interstitial for the placement at
 * construction. showAd then displays that placement, and onFinished only logs the result.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.util.Log;

import com.ralbetia.Ralbetia;
import com.dalbelio.iad.IAdsManager;

/**
 * Wraps the Ralbetia SDK as an AdBase; only showAd does anything, since hasOffer and hasInterstitial
 * always return false and getPoints always returns 0.
 */
public class RalbetiaImpl extends AdBase implements Ralbetia.RalbetiaListener {
	private static final String TAG = RalbetiaImpl.class.getSimpleName();
	
    Activity mActivity;
	IAdsManager mListener;
	String m_placementId = "";
	
	String currentRalbetiaBonusId = null;
	
	public RalbetiaImpl(Activity activity, IAdsManager listener, String appId, String placementId) {
		Log.i(TAG, "RalbetiaImpl  " + appId + "  " + placementId);
		

		mActivity = activity;
		mListener = listener;
		m_placementId = placementId;
		
		// Registration comes before the fetch; onFinished reports AppNotRegistered when it has not
		// happened.
		Ralbetia.registerApp(mActivity, appId);
		Ralbetia.fetchInterstitialAd(m_placementId, this);
	}
	
	@Override
    public void onPause() {
	}
	@Override
    public void onResume() {
	}
	@Override    
	public void showAd(String bonusId) {
		// showAd presents an interstitial even though hasInterstitial returns false; the bonus id
		// is kept, but no points result.
		currentRalbetiaBonusId = bonusId;
		Ralbetia.showInterstitialAd(mActivity, m_placementId, this);
	}

	@Override
	public boolean hasOffer() {
		return false;
	}

	@Override
	public boolean hasInterstitial() {
		return false;
	}

	@Override
	public void showInterstitial(String bonusId) {
		
	}

	@Override
	public int getPoints(String bonusId) {
		return 0;
	}

	@Override
	public void onFinished(Ralbetia.Status status) {
		// Status values other than OK and AppNotRegistered are ignored, and no listener
		// notification is sent.
		if (status == Ralbetia.Status.OK) {
			Log.i(TAG, "Ad showed");
		} else if (status == Ralbetia.Status.AppNotRegistered) {
			Log.i(TAG, "This app was not registered in Ralbetia. Call registerApp to register in Ralbetia.");
		}
	}
}
