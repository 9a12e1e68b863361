/*
 * Routes game requests to one wrapper per ad network and routes wrapper events back to game
 * callbacks. init builds every wrapper on the UI thread from a resource map and registers each in
 * m_ads under its network name. showAd, showInterstitial, getPoints, spendPoints, hasOffer and
 * hasInterstitial look the wrapper up by that name, and the lifecycle methods fan out to all of
 * them. Wrappers call notify with a command code, which picks a callback from the map given to
 * init.
 */
package com.dalbelio.ads;

import android.app.Activity;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdManager implements IAdsManager {
	/**
	 * Command codes for notify; each one selects one entry of mCallbacks.
	 */
	public static final int FORCE_CHECK_BONUS = 1;
	public static final int FORCE_UPDATE_MUSIC_SETTINGS = 2;
	public static final int END_SHOW_AD = 3;
	public static final int TURN_MUSIC_OFF = 4;
	
	private static final String TAG = AdManager.class.getSimpleName();
	/**
	 * Network names: these are the keys of m_ads and the values callers pass as ad.
	 */
	final String TAPJOY = "tapjoy";
	final String CHARTBOOST = 	"chartboost";
	final String SPONSORPAY = 	"sponsorpay";
	final String PLAYHAVEN = 	"playhaven";
	final String ADCOLONY = 	"adcolony";
	final String VUNGLE = 		"vungle";
	final String RALBETIA = 		"ralbetia";
	final String FLURRY = 		"flurry";
	final String TRIALPAY = 	"trialpay";
	
	private TapjoyImpl m_tapjoy = null;
	private ChartboostImpl m_chartboost = null;
	private AdColonyImpl m_adColony = null;
	private VungleImpl m_vungle = null;
	private PlayHavenImpl m_playhaven = null;
	private SponsorpayImpl m_sponsorpay = null;
	private FlurryImpl m_flurry = null;
	private TrialPayImpl m_trialpay = null;
	private RalbetiaImpl m_ralbetia = null;

	/**
	 * Filled only by the Runnable in init and read by every routing method below.
	 */
	Map<String, AdBase> m_ads = new HashMap<String, AdBase>();
	/**
	 * The keys read by notify are checkBonus, updateMusic, endShowAd and turnMusicOff; the map
	 * stays null until init runs, so init must come before any notify.
	 */
	Map<String, IAdsManagerCallback> mCallbacks = null;
	Activity mMainActivity = null;
	
	public void init(Activity activity, final Map<String, String> resources, Map<String, IAdsManagerCallback> callbacks, boolean f2p, boolean tablet) {
		Log.e(TAG, "AdManager:init1");		

		mMainActivity = activity;
		mCallbacks = callbacks;

	    // Wrappers are built inside runOnUiThread: on the UI thread this runs at once, otherwise
	    // it is posted, so m_ads can still be empty when init returns and lookups made meanwhile
	    // find nothing.
	    mMainActivity.runOnUiThread(new Runnable() {
		    @Override public void run() {
		    	// The null checks keep existing wrappers when init is called again; a key missing
		    	// from resources yields null, which is passed on unchanged.
		    	if (m_tapjoy == null) {
			    	String appID = resources.get("tapjoy_app_id");
			    	String secretKey = resources.get("tapjoy_secret_key");
		    		m_tapjoy = new TapjoyImpl(mMainActivity, AdManager.this, appID, secretKey);
		    		m_ads.put(TAPJOY, m_tapjoy);
		    	}
		    	if (m_chartboost == null) {
			    	String cb_appId = resources.get("chartboost_app_id");
			    	String cb_sig = resources.get("chartboost_sig");
		    		m_chartboost = new ChartboostImpl(mMainActivity, AdManager.this, cb_appId, cb_sig);
		    		m_ads.put(CHARTBOOST, m_chartboost);
		    	}
		    	if (m_adColony == null) {
			    	String colony_appId = resources.get("colony_appId");
			    	String colony_zone1 = resources.get("colony_zone1");
			    	String colony_zone2 = resources.get("colony_zone2");
		    		m_adColony = new AdColonyImpl(mMainActivity, AdManager.this, colony_appId, colony_zone1, colony_zone2);
		    		m_ads.put(ADCOLONY, m_adColony);
		    	}
		    	if (m_vungle == null) {
			    	String appId = resources.get("vungle_app_id");
		    		m_vungle = new VungleImpl(mMainActivity, AdManager.this, appId, 0, 0);
		    		m_ads.put(VUNGLE, m_vungle);
		    	}
		    	if (m_playhaven == null) {
			    	String token = resources.get("playhaven_token");
			    	String secret = resources.get("playhaven_secret");
		    		m_playhaven = new PlayHavenImpl(mMainActivity, AdManager.this, token, secret);
		    		m_ads.put(PLAYHAVEN, m_playhaven);
		    	}
		    	if (m_sponsorpay == null) {
			    	String app_id = resources.get("sponsorpay_appid");
			    	String security_token = resources.get("sponsorpay_token");
			    	// SponsorPay always gets the fixed user id "1".
			    	String user_id = "1";
		    		m_sponsorpay = new SponsorpayImpl(mMainActivity, AdManager.this, app_id, security_token, user_id);
		    		m_ads.put(SPONSORPAY, m_sponsorpay);
		    	}
		    	if (m_flurry == null) {
			    	String app_secret = resources.get("flurry_app_secret");
			    	// With an empty space the FlurryImpl constructor returns early, so this
			    	// wrapper stays inactive.
			    	String space = "";
		    		m_flurry = new FlurryImpl(mMainActivity, AdManager.this, app_secret, space);
		    		m_ads.put(FLURRY, m_flurry);
		    	}
		    	if (m_trialpay == null) {
			    	String vic = resources.get("trialpay_vic");
			    	String touchpointName = resources.get("trialpay_touchpointName");
			    	String user_id = resources.get("trialpay_user_id");
		    		m_trialpay = new TrialPayImpl(mMainActivity, AdManager.this, vic, touchpointName, user_id);
		    		m_ads.put(TRIALPAY, m_trialpay);
		    	}
		    	if (m_ralbetia == null) {
			    	String appId = resources.get("ralbetia_key");
			    	String placementId = resources.get("ralbetia_placementId");
		    		m_ralbetia = new RalbetiaImpl(mMainActivity, AdManager.this, appId, placementId);
		    		m_ads.put(RALBETIA, m_ralbetia);
		    	}
		    }
		});  
			
		Log.i(TAG, "AdManager:init1");
	}
	
	/**
	 * Fans out to every registered wrapper; HashMap iteration order is unspecified, so no wrapper
	 * can rely on running before another.
	 */
	public void onStart() {
		Iterator it = m_ads.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			AdBase ad = (AdBase) en.getValue();
			ad.onStart();
		}
	}
	public void onResume() {
		Iterator it = m_ads.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			AdBase ad = (AdBase) en.getValue();
			ad.onResume();
		}
	}
	public void onPause() {
		Iterator it = m_ads.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			AdBase ad = (AdBase) en.getValue();
			ad.onPause();
		}
	}
	public void onDestroy() {
		Iterator it = m_ads.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry en = (Map.Entry) it.next();
			AdBase ad = (AdBase) en.getValue();
			ad.onDestroy();
		}
	}

	/**
	 * The lookup runs later on the UI thread; an unknown name is silently ignored.
	 */
	public void showAd(final String ad, final String bonusId) {
		Log.i(TAG, "AdManager:showAd : " + ad + " : " + bonusId);
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
        		AdBase a = m_ads.get(ad);
        		if (a != null) {
        			Log.e(TAG, "AdManager:showAd2 : " + ad + " : " + bonusId);
        			a.showAd(bonusId);
        		}
            }
        });
	}

	public void showInterstitial(final String ad, final String bonusId) {
		// Like showAd, the call is queued to the UI thread and returns before the ad is shown.
		Log.i(TAG, "AdManager:showInterstitial : " + ad + " : " + bonusId);
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
        		AdBase a = m_ads.get(ad);
        		if (a != null) {
        			a.showInterstitial(bonusId);
        		}
            }
        });
	}

	/**
	 * Runs on the caller's thread, unlike showAd; an unknown name gives 0.
	 */
	public int getPoints(String ad, String bonusId) {
		Log.i(TAG, "AdManager:getPoints");		
		int points = 0;
		AdBase a = m_ads.get(ad);
		if (a != null) {
			points = a.getPoints(bonusId);
		}
		return points;
	}
	
	/**
	 * Unknown names are ignored; what spending means is left to the wrapper, and AdBase itself
	 * does nothing.
	 */
	public void spendPoints(String ad, String bonusId) {
		AdBase a = m_ads.get(ad);
		if (a != null) {
			a.spendPoints(bonusId);
		}
	}	

	public void notify(int cmd, String data) {
		Log.e(TAG, "notify  ");

		// Each code maps to one callback key; a missing callback or an unknown code is ignored.
		// FORCE_UPDATE_MUSIC_SETTINGS passes an empty string rather than data.
		if (cmd == FORCE_CHECK_BONUS) {
			IAdsManagerCallback callback = mCallbacks.get("checkBonus");
			if (callback != null) {
				Log.e(TAG, "notify FORCE_CHECK_BONUS " + data);
				callback.callback(data);
			}
		}
		if (cmd == FORCE_UPDATE_MUSIC_SETTINGS) {
			IAdsManagerCallback callback = mCallbacks.get("updateMusic");
			if (callback != null) {
				Log.e(TAG, "notify FORCE_UPDATE_MUSIC_SETTINGS ");
				callback.callback("");
			}
		}
		if (cmd == END_SHOW_AD) {
			IAdsManagerCallback callback = mCallbacks.get("endShowAd");
			if (callback != null){
				Log.e(TAG, "notify end show ad ");
				callback.callback(data);
			}
		}
		if (cmd == TURN_MUSIC_OFF) {
			IAdsManagerCallback callback = mCallbacks.get("turnMusicOff");
			if (callback != null){
				Log.e(TAG, "notify turn music off ");
				callback.callback(data);
			}
		}
	}

	public boolean hasOffer(String ad) {
		AdBase a = m_ads.get(ad);
		// Unknown names report false rather than failing.
		return a != null ?a.hasOffer () : false;
	}
	public boolean hasInterstitial(String ad) {
		AdBase a = m_ads.get(ad);
		return a != null ?a.hasInterstitial () : false;
	}
}
