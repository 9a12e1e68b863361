package com.dalbelio.gamesocialnetworkeverything;

import java.util.HashMap;

/**
 * The game social network (achievements) as the game sees it; GameService loads the
 * implementation by name.
 */
public interface GSNEverething {
	/**
	 * @param args "mMainActivity": the game's activity.
	 * @return false when the network can't be created.
	 */
	public boolean createImpl(HashMap<String, Object> args);

	/**
	 * Resume calls initialize and pause calls release, so both run again on every pause and
	 * resume.
	 */
	public void initialize();
	public void release();

	public void reportAchievement(String achievementName, float percent);
	public void showAchievements();
}
