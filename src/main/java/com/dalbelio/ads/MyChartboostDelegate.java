package com.dalbelio.ads;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Hears Chartboost's events for one ChartboostImpl; a dismissed interstitial makes it cache the
 * next one.
 */
public class MyChartboostDelegate implements ChartboostDelegate {
	private static final String TAG = MyChartboostDelegate.class.getSimpleName();
	
	ChartboostImpl m_chartboost;
	
	public MyChartboostDelegate(ChartboostImpl chartboost) {
		m_chartboost = chartboost;
	}
	
	@Override
	public void didDismissInterstitial(String location) {
		Log.i(TAG, "didDismissInterstitial : " + location);
		// Without this the next show would find no interstitial cached; AdsTest checks that a
		// dismissal caches one.
		m_chartboost.cacheInterstitial();
	}
}
