/*
 * Wraps Flurry ads and the Flurry analytics session. The constructor starts a session and
 * prefetches the INTERSTITIAL, OFFER, OFFERWALL and caller-given spaces, then sets init. onPause
 * ends the session and onResume restarts it, with sessionEnded pairing the two calls. showAd
 * displays an offer space and showInterstitial displays the interstitial space, while points sit
 * in the default SharedPreferences under FLURRY_SCORE.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.dalbelio.iad.IAdsManager;

/**
 * Flurry wrapper; it stays inactive (init false) unless both the API key and space are non-empty,
 * and then every method does nothing.
 */
public class FlurryImpl extends AdBase implements FlurryAdListener {
	private static final String TAG = FlurryImpl.class.getSimpleName();
	
	Activity mActivity;
	IAdsManager mListener;
    FrameLayout mBanner;
    
	String m_space = "";
	String m_apiKey = "";
	
	String currentFlurryBonusId = null;
	boolean init = false;
	/**
	 * True only between an onPause that ended the session and the next onResume.
	 */
	boolean sessionEnded = false;
	
	public FlurryImpl(Activity activity, IAdsManager listener, String apiKey, String space) {
		Log.i(TAG, "FlurryImpl "  + apiKey + "  " + space);
		

		mActivity = activity;
		mListener = listener;
		m_space = space;
		m_apiKey = apiKey;
		
	    // Returning here leaves the SDK untouched: no listener, session or fetch is set up.
	    if (apiKey == null || apiKey.length() == 0)
	        return;
	    if (space == null || space.length() == 0)
	        return;
	    
	    FlurryAds.setAdListener(this);
		FlurryAgent.onStartSession(mActivity, apiKey);
		FlurryAds.initializeAds(mActivity);

	    // These prefetches are what the later isAdReady checks in showAd, showInterstitial and
	    // hasOffer depend on.
	    FlurryAds.fetchAd(mActivity, "INTERSTITIAL", mBanner, FlurryAdSize.FULLSCREEN);
	    FlurryAds.fetchAd(mActivity, "OFFER", mBanner, FlurryAdSize.FULLSCREEN);
	    FlurryAds.fetchAd(mActivity, "OFFERWALL", mBanner, FlurryAdSize.FULLSCREEN);
	    FlurryAds.fetchAd(mActivity, space, mBanner, FlurryAdSize.FULLSCREEN);   	    

	    init = true;
	}
	@Override
	public void onPause() {
		if (init) {
			if (mActivity != null) {
				// The session ends on every pause and starts again on the next resume.
				FlurryAgent.onEndSession(mActivity);
				sessionEnded = true;
			}
		}
	}
	@Override
	public void onResume() {
		// Only restarts a session that onPause ended, so a resume without an earlier pause never
		// opens a second session.
		if (sessionEnded) {
			FlurryAgent.onStartSession(mActivity, m_apiKey);
			sessionEnded = false;
		}
	}
	@Override    
	public void showAd(String bonusId) {
    	Log.i(TAG, "showAd flurry");
		if (init) {
	        // OFFER takes priority; OFFERWALL is used only when OFFER is not ready, and when
	        // neither is ready nothing is shown.
	        if (FlurryAds.isAdReady("OFFER")) {
	            FlurryAds.displayAd(mActivity, "OFFER", mBanner);
	        }
	        else if  (FlurryAds.isAdReady("OFFERWALL")) {
	            FlurryAds.displayAd(mActivity, "OFFERWALL", mBanner);
	        } else {
	        	Log.i(TAG, "showAd no ad");
	        }
		}
	}
	@Override
	public void showInterstitial(String bonusId) {
		// The bonus id is recorded even when the wrapper is inactive.
		currentFlurryBonusId = bonusId;
		if (init) {
			Log.i(TAG, "showAd flurry showInterstitial");
	        if (FlurryAds.isAdReady("INTERSTITIAL")) {
	            FlurryAds.displayAd(mActivity, "INTERSTITIAL", mBanner);  
	        } else {
	        	Log.i(TAG, "showAd no ad");
	        }
		}
	}

	
	@Override    
	public int getPoints(String bonusId) {
		int points = 0;
		if (init) {
	    	String key1 = "FLURRY_SCORE";
	    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
	    	points = settings.getInt(key1, 0);
		}
		return points;
	}
	@Override    
	public void spendPoints(String bonusId) {
		if (init) {
	    	String key1 = "FLURRY_SCORE";
	    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
	    	SharedPreferences.Editor editor = settings.edit();
	    	// Spending zeroes the whole stored balance.
	    	editor.putInt(key1, 0);
	    	editor.commit();
		}
	}
	
	
	@Override
	public void onAdClicked(String adSpace) {
		
	}
	@Override
	public void onAdClosed(String adSpace) {
	}
	@Override
	public void onAdOpened(String adSpace) {
	}
	@Override
	public void onApplicationExit(String adSpace) {
	}
	@Override
	public void onRenderFailed(String adSpace) {
	}
	@Override
	public void onVideoCompleted(String adSpace) {
	}
	@Override
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
		return true;
	}
	@Override
	public void spaceDidFailToReceiveAd(String adSpace) {
	}
	@Override
	public void spaceDidReceiveAd(String adSpace) {
	}
	@Override
	public boolean hasOffer() {
		// An offer exists only when showAd has one to display.
		return init && (FlurryAds.isAdReady("OFFER") || FlurryAds.isAdReady("OFFERWALL"));
	}
	@Override
	public boolean hasInterstitial() {
		// Reports false whatever the INTERSTITIAL readiness, so AdManager.hasInterstitial for
		// flurry is always false.
		return false;
	}	
}
