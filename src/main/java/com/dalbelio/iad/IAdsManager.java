package com.dalbelio.iad;

import android.app.Activity;

import java.util.Map;

/**
 * The ad manager as the game sees it: GameService loads the implementation by name and calls it
 * through this type, and the ad networks report their events to it through notify.
 */
public interface IAdsManager {
	/**
	 * Callbacks are looked up by name, so each key must match the name the manager calls.
	 */
	public void init(Activity activity, Map<String, String> resources, Map<String, IAdsManagerCallback> callbacks, boolean f2p, boolean tablet);

	public void onStart();
	public void onResume();
	public void onPause();
	public void onDestroy();

	public void showAd(String ad, String bonusId);
	public void showInterstitial(String ad, String bonusId);

	/**
	 * Points may be handed out once: after a tapjoy reward, a second getPoints returns 0.
	 */
	public int getPoints(String ad, String bonusId);
	public void spendPoints(String ad, String bonusId);

	/**
	 * An ad network's event; cmd is one of AdManager's FORCE_CHECK_BONUS,
	 * FORCE_UPDATE_MUSIC_SETTINGS, END_SHOW_AD and TURN_MUSIC_OFF.
	 */
	public void notify(int cmd, String data);
}
