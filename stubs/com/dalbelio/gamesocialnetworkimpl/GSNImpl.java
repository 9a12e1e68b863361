/*
 * Stand-in for the game social network library (a sign-in and achievements service that can't
 * be had here). Plain: it keeps the achievements reported to it and whether it is signed in
 * between initialize and release; showAchievements records that the list was asked for. The last
 * one created is kept, as the service's sign-in is one per app.
 */
package com.dalbelio.gamesocialnetworkimpl;

import android.app.Activity;

import com.dalbelio.gamesocialnetworkeverything.GSNEverething;

import java.util.HashMap;
import java.util.Map;

public class GSNImpl implements GSNEverething {
	public static GSNImpl created;

	public Activity mMainActivity;
	public boolean initialized = false;
	public int shown = 0;
	public Map<String, Float> achievements = new HashMap<String, Float>();

	@Override
	public boolean createImpl(HashMap<String, Object> args) {
		mMainActivity = (Activity) args.get("mMainActivity");
		created = this;
		return mMainActivity != null;
	}

	@Override
	public void initialize() {
		initialized = true;
	}

	@Override
	public void release() {
		initialized = false;
	}

	@Override
	public void reportAchievement(String achievementName, float percent) {
		achievements.put(achievementName, percent);
	}

	@Override
	public void showAchievements() {
		shown++;
	}
}
