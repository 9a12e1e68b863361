/*
 * Plays Vungle videos both as rewarded offers and as interstitials, told apart by the inherited
 * isOffer flag set before each show. The constructor starts the SDK and registers this object for
 * its events, and the pause and resume hooks are forwarded to the SDK. When a view is reported,
 * one point is credited under VUNGLE_SCORE only for offer shows. Music-settings and end-of-ad
 * notices then go out for both kinds of show. getPoints reads that score and spendPoints zeroes
 * it.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.vungle.sdk.VunglePub;

public class VungleImpl extends AdBase implements VunglePub.EventListener {

    private static final String TAG = VungleImpl.class.getSimpleName();
    
	String currentVungleBonusId=null;
	Activity mActivity;
	IAdsManager mListener;
	
	public VungleImpl(Activity a,IAdsManager l,String appID,int age,int userGender){
	    Log.i(TAG,"VungleImpl "+appID+"   ");
	    mActivity=a;
	    mListener=l;
	    
		VunglePub.init(mActivity, appID);
		VunglePub.setEventListener(this);
	}
    @Override
	public void onPause(){
		VunglePub.onPause();
	}
    @Override
	public void onResume(){
		VunglePub.onResume();
	}
	
    @Override
	public void showAd(String adName) {
	    Log.i(TAG,"showAd");
	    // Must be set before the video plays, because addPoints reads it in the later onVungleView
	    // callback.
	    isOffer=true;
		showAd();
		
	}
	@Override
	public void showInterstitial(String adName) {
	    Log.i(TAG,"showInterstitial");
	    isOffer=false;
	    showAd();
		
	}
	void showAd(){
		if (!VunglePub.isVideoAvailable()) {
			Log.i(TAG,"showAd:no video");
			// When no video is available, TURN_MUSIC_OFF is sent and nothing is shown.
			mListener.notify(AdManager.TURN_MUSIC_OFF, "vungle");
		} else {
		    Log.i(TAG,"showAd:show video");
			VunglePub.displayAdvert();
		}
	}
	@Override
	public void onVungleAdEnd() {
		Log.i(TAG,"onVungleAdEnd");	
	}
	@Override
	public void onVungleAdStart() {
		Log.i(TAG,"onVungleAdStart");
		
	}
	
	@Override
	public void onVungleView(double watchedSeconds, double totalSeconds) {
		Log.i(TAG,"onVungleView "+watchedSeconds+"  "+totalSeconds);
	    // Crediting comes first, so the FORCE_CHECK_BONUS sent inside addPoints follows the
	    // committed score.
	    addPoints();
	    mListener.notify(AdManager.FORCE_UPDATE_MUSIC_SETTINGS, "vungle");
		// The third argument is always 2 here, whether or not addPoints credited a point.
		String jsonStr=makeJSON("vungle","video",2);
		Log.i(TAG,jsonStr);
		mListener.notify(AdManager.END_SHOW_AD, jsonStr);
		
	}
		void addPoints(){
		    if(!isOffer){
		        Log.i(TAG,"addPoints is not offer");
		        return;
		    }
	        String key1="VUNGLE_SCORE";
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
	        int s = settings.getInt(key1, 0);
	        SharedPreferences.Editor editor = settings.edit();
	        // Each view adds exactly one point, whatever watchedSeconds is; for example, 3 stored
	        // becomes 4.
	        int points=s+1;
	        editor.putInt(key1, points);
	        editor.commit();
	        
	        mListener.notify(AdManager.FORCE_CHECK_BONUS, "bonus_vungle");	
	        Log.i(TAG,"VungleImpl:onVungleView2");
		}
	@Override
	public int getPoints(String bonusId){
	    String key1="VUNGLE_SCORE";
	    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
	    int s = settings.getInt(key1, 0);
	    Log.i(TAG,"VungleImpl:getPoints "+s);
	    return s;
	}
	@Override
	public void spendPoints(String bonusId){
		String key1="VUNGLE_SCORE";
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mActivity);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putInt(key1, 0);
	        editor.commit();
	}
	@Override
	public boolean hasOffer() {
		// Both availability checks use the same SDK call, so offers and interstitials share one
		// video supply.
		return VunglePub.isVideoAvailable();
	}
	@Override
	public boolean hasInterstitial() {
		return VunglePub.isVideoAvailable();
	}
	
}
