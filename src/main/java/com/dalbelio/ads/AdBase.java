/*
 * Common base for the ad network wrappers that AdManager drives. Subclasses supply showing,
 * readiness and points, while the lifecycle hooks and spendPoints default to doing nothing.
 */
package com.dalbelio.ads;

public abstract class AdBase {
	String m_name = "";
	boolean isOffer = false; 

	abstract public void showAd(String bonusId);
	abstract public void showInterstitial	(String bonusId);

	abstract public int getPoints(String bonusId);
	public void onResume() {	}
	public void onStart() {	}
	public void onPause() {	}
	public void onDestroy() {	}
	public void spendPoints(String bonusId) {	}
	
	abstract public boolean hasOffer();
	abstract public boolean hasInterstitial();
	
	/**
	 * E.g. ("adcolony", "rewarded", 5) gives { "adId" : "adcolony", "type" : "rewarded", "mana" :
	 * 5}.
	 */
	String makeJSON(String id, String type, int mana) {
		return "{ \"adId\" : \"" + id + "\", \"type\" : \"" + type + "\", \"mana\" : " + mana + "}";
	}
}
