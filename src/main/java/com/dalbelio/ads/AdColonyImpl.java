/*
 * Wraps AdColony for AdManager: the constructor configures the SDK with both zones and registers
 * itself for rewards, with zone1 backing interstitial videos and zone2 rewarded ones. Points live
 * in the default SharedPreferences under ADCOLONY_SCORE. showInterstitial adds one point per call
 * and the reward callback adds the reward amount; getPoints reads the balance and spendPoints
 * zeroes it. Each credit is followed by notifications to the listener, which AdManager routes to
 * game callbacks.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.dalbelio.iad.IAdsManager;

public class AdColonyImpl extends AdBase implements AdColonyV4VCListener {
	private static final String TAG = AdColonyImpl.class.getSimpleName();
	
	Activity mActivity;
	IAdsManager mListener;
	String currentAdcolonyBonusId = "";
	
	AdColonyV4VCAd v4vc_ad;
    AdColonyVideoAd mAd;
	String m_zone1;
	String m_zone2;
	
	public AdColonyImpl(Activity activity, IAdsManager listener, String appId, String zone1, String zone2) {
		Log.i(TAG, "AdColonyImpl");
		
		mActivity = activity;
		mListener = listener;
		
		m_zone1 = zone1;
		m_zone2 = zone2;
		
		// configure must run before the ad objects below are built for these zones.
		AdColony.configure(activity, "version:1.0,store:google", appId, zone1, zone2);
		// Registers this object so AdColony delivers rewards to onAdColonyV4VCReward.
		AdColony.addV4VCListener(this);

        v4vc_ad = new AdColonyV4VCAd(m_zone2);
        mAd = new AdColonyVideoAd(m_zone1);

        Log.i(TAG, "AdColonyImpl1");
	}
	@Override
	public void onPause() {
		AdColony.pause();
	}
	@Override
	public void onResume() {
		AdColony.resume(mActivity);		
	}
	@Override
	public void showAd(String bonusId) {
		currentAdcolonyBonusId = bonusId;
       	Log.i(TAG, "showAd");
        v4vc_ad.show();
	}
	@Override
	public void showInterstitial(String bonusId) {
		currentAdcolonyBonusId = bonusId;
		Log.i(TAG, "showInterstitial");
		mListener.notify(AdManager.TURN_MUSIC_OFF, "adcolony");
		// The point and the END_SHOW_AD notice follow show() straight away; nothing here waits for
		// the video to finish.
		mAd.show();
		String json = makeJSON("adcolony", "fullscreen", 1);
		mListener.notify(AdManager.END_SHOW_AD, json);
		Log.i(TAG, "" + json);
		addPoints(1);
		mListener.notify(AdManager.FORCE_CHECK_BONUS, "adcolony");
		mListener.notify(AdManager.FORCE_UPDATE_MUSIC_SETTINGS, "adcolony");
	}
	
	@Override
	public int getPoints(String bonusId) {
    	// bonusId is only logged: one shared balance serves every bonus, and it is 0 if nothing
    	// was ever stored.
    	String key1 = "ADCOLONY_SCORE";
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
    	int num = settings.getInt(key1, 0);
    	Log.i(TAG, "getPoints : " + bonusId + "  " + num);
		return num;
	}
	@Override
	public void spendPoints(String bonusId) {
    	Log.i(TAG, "spendPoints : " + bonusId);
    	String key1 = "ADCOLONY_SCORE";
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
    	SharedPreferences.Editor editor = settings.edit();
    	// Spending clears the whole balance instead of subtracting a cost.
    	editor.putInt(key1, 0);
    	editor.commit();
	}
	public void onAdColonyAdAttemptFinished() {
		Log.i(TAG, "onAdColonyVideoFinished1 :");
	
	}

	/**
	 * Read-modify-write on the stored balance, e.g. 3 stored plus p = 2 commits 5; commit writes
	 * synchronously.
	 */
	void addPoints(int p) {
        String key1 = "ADCOLONY_SCORE";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
        int num = settings.getInt(key1, 0);
        SharedPreferences.Editor editor = settings.edit();
        num += p;
        editor.putInt(key1, num);
        editor.commit();
	}
	
	@Override
	public boolean hasOffer() {
		boolean ready =  v4vc_ad.isReady();
		Log.i(TAG, "hasOffer :" + ready);
		return ready;
	}
	@Override
	public boolean hasInterstitial() {
		boolean ready = mAd.isReady();
		Log.i(TAG, "hasInterstitial :" + ready);
		return ready;
	}
	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {		
		Log.i(TAG, "onAdColonyV4VCReward : " + reward.amount() );
		// Credits first, then notifies END_SHOW_AD, FORCE_CHECK_BONUS and
		// FORCE_UPDATE_MUSIC_SETTINGS in that order, so a bonus check triggered here already sees
		// the new balance.
		addPoints(reward.amount());
		String json = makeJSON("adcolony", "rewarded", reward.amount());
		Log.i(TAG, "onAdColonyV4VCReward : " + json);
		mListener.notify(AdManager.END_SHOW_AD, json);
		mListener.notify(AdManager.FORCE_CHECK_BONUS, "adcolony");
		mListener.notify(AdManager.FORCE_UPDATE_MUSIC_SETTINGS, "adcolony");
	}
}
