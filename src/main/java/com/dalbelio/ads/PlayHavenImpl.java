/*
 * Wraps a single preloaded full-screen placement and a points value kept in shared preferences.
 * The constructor configures the SDK, starts preloading the placement and prepares one open
 * request. The placement callbacks set or clear contentLoaded, which together with init decides
 * whether an interstitial is reported or shown. Showing uses up the loaded content and sends the
 * open request, and that request's successful response tells the manager the ad has ended. Points
 * are only read and reset here under PLAYHAVEN_SCORE; no method in this class increases them.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.playhaven.android.Placement;
import com.playhaven.android.PlacementListener;
import com.playhaven.android.PlayHaven;
import com.playhaven.android.PlayHavenException;
import com.playhaven.android.req.OpenRequest;
import com.playhaven.android.req.RequestListener;
import com.playhaven.android.view.FullScreen;
import com.playhaven.android.view.PlayHavenView;

public class PlayHavenImpl extends AdBase implements PlacementListener, RequestListener{


	private static final String TAG = PlayHavenImpl.class.getSimpleName();
    boolean init=false;
    /**
     * Set by the contentLoaded callback and cleared by contentFailed and after each show;
     * showInterstitial checks only this flag to decide whether to display.
     */
    boolean contentLoaded=false;
    Activity m_activity;
    IAdsManager mListener;
    Placement placement;
    OpenRequest request;
    
	PlayHavenImpl(Activity a,IAdsManager l,String token,String secret){
	    Log.i(TAG,"PlayHavenImpl "+token);
	    m_activity=a;
    	mListener=l;
    	try {
    	    PlayHaven.configure(m_activity,token,secret);
    	    PlayHaven.setLogLevel(2);
            
            placement = new Placement( "interstitial" );
            // The listener is registered before preload so the load result reaches contentLoaded
            // or contentFailed.
            placement.setListener(this);
            placement.preload(m_activity);
            // One request object is reused for every show; its replies go to the two
            // handleResponse overloads.
            request=new OpenRequest();
            request.setResponseHandler(this);
    	    
            // Reached only if configure and all setup steps finish without throwing. Otherwise
            // init stays false, hasInterstitial always returns false and showInterstitial does
            // nothing.
            init=true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	@Override
	public void onResume(){
	}
	    
	    @Override
	    public void onPause(){}
	    
	    @Override
	    public int getPoints(String bonusId){
	        String key1="PLAYHAVEN_SCORE";
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_activity);
	        // bonusId is ignored; with nothing stored, the default 0 is returned.
	        int s = settings.getInt(key1, 0);
	        Log.i(TAG,"getPoints : "+s);
	        return s;
	    }
	    @Override
	    public void spendPoints(String bonusId){
	        Log.i(TAG,"spendPoints : "+bonusId);
	        String key1="PLAYHAVEN_SCORE";
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(m_activity);
	        SharedPreferences.Editor editor = settings.edit();
	        // The balance is set to zero rather than reduced, whatever bonusId is.
	        editor.putInt(key1, 0);
	        editor.commit();
	    }

	@Override
	public boolean hasOffer() {
		return false;
	}
	@Override
	public boolean hasInterstitial() {
		Log.i(TAG,"hasInterstitial : "+init+"  contentLoaded "+contentLoaded);
	    
		// For example, right after a show contentLoaded is false, so this returns false until the
		// next contentLoaded callback.
		return init&&contentLoaded;
	}
	@Override
	public void showInterstitial(String bonusId) {
	    Log.i(TAG,"PlayHavenImpl:showInterstitial");    
			if(contentLoaded){
				Log.i(TAG,"showInterstitial");
				// The preloaded content is shown once; the next call preloads again.
				m_activity.startActivity(FullScreen.createIntent(m_activity, placement));
				contentLoaded=false;
				request.send(m_activity);
			} else if(init){
				Log.i(TAG,"no interstitial");
			    // No content is loaded, so a new load starts here, and a later call can show it
			    // once contentLoaded fires.
			    placement.preload(m_activity);
			}
		
	}
	@Override
	public void showAd(String adName) {
	    
	}
	    @Override
	    public void contentLoaded(Placement p){
	        Log.i(TAG,"contentLoaded");
	        contentLoaded=true;
	    };
	    
	    @Override
	    public void contentFailed(Placement p,PlayHavenException e){
	        Log.i(TAG,"contentFailed ");
	        e.printStackTrace();
	        // No new load starts here; the next showInterstitial call issues it.
	        contentLoaded=false;
	    };
	    
	    @Override
	    public void contentDismissed(Placement p,PlayHavenView.DismissType t,Bundle b){
	        Log.i(TAG,"contentDismissed");
	    };

		@Override
		public void handleResponse(String json) {
	        Log.i(TAG,"handleResponse : "+json.toString());
	        // Every successful open response notifies the listener with END_SHOW_AD and an empty
	        // payload.
	        mListener.notify(AdManager.END_SHOW_AD, "");
		}

		@Override
		public void handleResponse(PlayHavenException e) {
	        Log.i(TAG,"handleResponse"+e.toString());
	        e.printStackTrace();

		}

}
