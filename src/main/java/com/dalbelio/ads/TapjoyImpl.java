/*
 * Bridges the Tapjoy offer wall, full-screen ads, videos and earned-point callbacks to the
 * IAdsManager listener. Earned points accumulate in shared preferences under TAPJOY_SCORE, and
 * m_tapPoint mirrors the last total read or written. getPoints hands the stored total out and
 * clears it. Full-screen availability is tracked in hasInterstitial: the ad response callbacks set
 * it, and a fresh ad request is made in the constructor, on each hasInterstitial query and after
 * each show. Every other method goes through the connect instance the constructor sets up.
 */
package com.dalbelio.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

public class TapjoyImpl extends AdBase implements TapjoyNotifier, TapjoyEarnedPointsNotifier, TapjoyFullScreenAdNotifier, TapjoyVideoNotifier,TapjoyViewNotifier{
    
    private static final String TAG = TapjoyImpl.class.getSimpleName();

    
    /**
     * Holds the last total read by getPoints or written by addPoints; earnedTapPoints reports it.
     */
    volatile int m_tapPoint = 0;    
    /**
     * Set by getFullScreenAdResponse and cleared only by getFullScreenAdResponseFailed; showing an
     * ad does not clear it.
     */
    boolean hasInterstitial=false;

    /**
     * Preferences key shared by getPoints, addPoints and spendPoints.
     */
    String key1="TAPJOY_SCORE";
    Context mContext;
    IAdsManager mListener;
    
	public TapjoyImpl(Context c,IAdsManager l,String appID,String secretKey){
	    Log.i(TAG,"TapjoyImpl "+appID);
		mContext=c;
		mListener=l;
		
            Hashtable<String, String> flags = new Hashtable<String, String>();
            flags.put("enable_logging", "true");
            TapjoyConnect.requestTapjoyConnect(c, appID, secretKey,flags);
            
            TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
            // Starts the first full-screen ad request so hasInterstitial can become true before
            // any query.
            TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(this);
            TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(this);
	}

	@Override
	public void onPause() {
	    TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
	}

	@Override
	public void onDestroy() {
		TapjoyConnect.getTapjoyConnectInstance().sendShutDownEvent();
	}
	
	@Override
	public void showAd(String adName) {	
	    Log.i(TAG,"showOffers");
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	@Override
	public void showInterstitial(String adName) {
	    Log.i(TAG,"showInterstitial");
	    // TURN_MUSIC_OFF is sent before showing, whether or not an ad has loaded.
	    mListener.notify(AdManager.TURN_MUSIC_OFF, "tapjoy");
	    TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
	    
	    // Requests the next ad right after showing, so availability is refreshed for the following
	    // call.
	    TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(this);
	}
	

	
	@Override
	public int getPoints(String bonusId) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);            
        m_tapPoint = settings.getInt(key1, 0);
        
        // stored points are handed out once, then cleared
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key1, 0);
        editor.commit();
        
        Log.e(TAG, "getPoint: " + m_tapPoint);
        // The server balance reply goes to getUpdatePoints, which only logs it, so the returned
        // value is the local stored total. For example, with 30 stored this returns 30 and leaves
        // 0 stored.
        TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
        return m_tapPoint;
	}
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
	    Log.e(TAG, "getUpdatePoints: "+currencyName+"   "+pointTotal);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		Log.e(TAG, "getUpdatePointsFailed: "+error);
	}

	@Override
	public void earnedTapPoints(int i) {
		Log.e(TAG, "earnedTapPoints : "+i);
		addPoints(i);
        // m_tapPoint now holds the accumulated stored total, so the reported value can exceed i.
        String jsonStr=makeJSON("tapjoy","rewarded",m_tapPoint);
        mListener.notify(AdManager.END_SHOW_AD, jsonStr);
		mListener.notify(AdManager.FORCE_CHECK_BONUS, "bonus_tapjoy");
		
	}
	void addPoints(int p){
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);            
        int points = settings.getInt(key1, 0);
        
        SharedPreferences.Editor editor = settings.edit();
        // For example, 10 stored plus 5 earned writes 15 and sets m_tapPoint to 15.
        points+=p;
        m_tapPoint=points;
        editor.putInt(key1, points);
        editor.commit();
        Log.i(TAG,"addPoints");
	}
	
	@Override
	public void spendPoints(String bonusId) {
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext);
	        SharedPreferences.Editor editor = settings.edit();
	        // Clears the store but leaves m_tapPoint unchanged; bonusId is ignored.
	        editor.putInt(key1, 0);
	        editor.commit();
	}
	@Override
	public void getFullScreenAdResponse() {
	    Log.e(TAG, "getFullScreenAdResponse");
		hasInterstitial=true;
	}
	@Override
	public void getFullScreenAdResponseFailed(int error) {
	    Log.e(TAG, "getFullScreenAdResponseFailed");
		hasInterstitial=false;
	}
	@Override
	public boolean hasOffer() {
		return true;
	}
	@Override
	public boolean hasInterstitial() {
		// Each query also starts a new ad request, so the value returned reflects an earlier
		// response, not this request.
		TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(this);
		Log.e(TAG, "hasInterstitial : "+hasInterstitial);
		return hasInterstitial;
	}
	@Override
	public void videoComplete() {
		Log.e(TAG, "videoComplete");
		// After a completed video, FORCE_UPDATE_MUSIC_SETTINGS is sent and the balance is refreshed.
		mListener.notify(AdManager.FORCE_UPDATE_MUSIC_SETTINGS, "bonus_tapjoy");
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
	}
	@Override
	public void videoError(int statusCode) {
		Log.e(TAG, "videoError "+statusCode);
		
	}
	@Override
	public void videoStart() {
		Log.e(TAG, "videoStart");
		
	}
    //ViewNotifier
	@Override
	public void viewDidClose(int viewType) {
		Log.e(TAG, "viewDidClose");
		
	}
	@Override
	public void viewDidOpen(int viewType) {
		Log.e(TAG, "viewDidOpen");
		
	}
	@Override
	public void viewWillClose(int viewType) {
		Log.e(TAG, "viewWillClose");
		
	}
	@Override
	public void viewWillOpen(int viewType) {
		Log.e(TAG, "viewWillOpen");
		
	}

}
