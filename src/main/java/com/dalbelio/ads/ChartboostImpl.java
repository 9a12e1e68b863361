/*
 * Wraps the shared Chartboost instance for AdManager and offers interstitials only. The
 * constructor opens a session and caches one interstitial, showInterstitial shows it if it is
 * cached, and hasInterstitial checks the cache.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.dalbelio.iad.IAdsManager;

public class ChartboostImpl extends AdBase {
	private static final String TAG = ChartboostImpl.class.getSimpleName();
	IAdsManager mListener;
	Activity m_activity;	
	MyChartboostDelegate m_chartBoostDelegate;
	public Chartboost m_cb;

	public ChartboostImpl(Activity activity, IAdsManager listener, String appId, String appSignature) {
		Log.i(TAG, "ChartboostImpl : " + appId + "  " + appSignature);
		m_activity = activity;
		m_cb = Chartboost.sharedChartboost();
		mListener = listener;
		
		if (m_cb != null) {
            m_chartBoostDelegate = new MyChartboostDelegate(this);
            if (activity != null) 
            	m_cb.onCreate(activity, appId, appSignature, m_chartBoostDelegate);
            // startSession and the first cacheInterstitial run even when activity is null and
            // onCreate was skipped.
            m_cb.startSession();
            m_cb.cacheInterstitial();
		}
	}	
	public void onStart() {
		m_cb.onStart(m_activity);
	}
	public void onStop() {
		m_cb.onStop(m_activity);
	}
	public void onDestroy() {
		m_cb.onDestroy(m_activity);
	}	
	public void showAd(String bonusId) {
	}
	public void showInterstitial(String bonusId) {
		Log.i(TAG, "showInterstitial");
        // With nothing cached, a cache request is made and nothing is shown, so the caller must
        // try again later.
        if (!m_cb.hasCachedInterstitial()) {
        	Log.i(TAG, "no Interstitial");
            m_cb.cacheInterstitial();
        }
        else {
            m_cb.showInterstitial();
    		// No points are stored: the notice carries mana 1 while getPoints stays 0.
    		String json = makeJSON("chartboost", "fullscreen", 1);
    		mListener.notify(AdManager.END_SHOW_AD, json);
        }            
	}
	public void cacheInterstitial() {
		Log.i(TAG, "cacheInterstitial");
        m_cb.cacheInterstitial();
	}

	
	public int getPoints(String bonusId) {
		return 0;
	}
	public boolean hasOffer() {
		return false;
	}
	public boolean hasInterstitial() {
		// Each query also requests caching, so polling for readiness keeps an interstitial
		// loading.
		cacheInterstitial();
    	boolean hi = m_cb.hasCachedInterstitial();
		Log.i(TAG, "cacheInterstitial : " + hi);
		return hi;
	}
}
