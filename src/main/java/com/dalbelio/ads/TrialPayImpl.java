/*
 * Opens a TrialPay offer wall for one touchpoint and provides no interstitials or points. The
 * constructor gets the manager, sets the user id as the session id and registers the vic for the
 * touchpoint; showAd then opens the wall under that touchpoint name.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.trialpay.android.base.TrialpayManager;

public class TrialPayImpl extends AdBase{

	private static final String TAG = TrialPayImpl.class.getSimpleName();
	
    String touchpointName="";
    boolean init=false;
    Activity mActivity;
    IAdsManager mListener;
    TrialpayManager trialpayManager;
    
    public TrialPayImpl(Activity a,IAdsManager l,String vic, String aTouchpointName,String uid) {
            Log.i(TAG,"TrialPayImpl vic "+vic +"   touchpointName "+aTouchpointName+"   userId"+uid);
             mActivity = a;
             mListener=l;
             touchpointName=aTouchpointName;
        // Get instance of trialpayManager
        trialpayManager = TrialpayManager.getInstance(mActivity);
        // Set the SessionId of the current user
        trialpayManager.setSid(uid);
        // Register the vic for the touchpoint
        trialpayManager.registerVic(touchpointName, vic);
        // No try/catch surrounds setup, so a failing call leaves the constructor by exception and
        // every constructed instance reports hasOffer true.
        init=true;
    }
    @Override
    public void onPause(){
    }
    @Override
    public void onResume(){
    }
    
    @Override
    public void showAd(String adName) {	
    	    Log.i(TAG,"showAd");
    	    // adName is ignored; the touchpoint given to the constructor is always used.
    	    trialpayManager.openOfferwall(touchpointName);
	}
	@Override
	public void showInterstitial(String adName) {
		Log.i(TAG,"showInterstitial");
	}
	void addPoints(){
		
	}
	@Override
	public int getPoints(String bonusId) {
	    return 0;
	}
	@Override
	public void spendPoints(String bonusId) {
		
	}
	@Override
	public boolean hasOffer() {
		return init;
	}
	@Override
	public boolean hasInterstitial() {
		return false;
	}


}
