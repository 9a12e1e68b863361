/*
 * Launches the game and checks that achievements reported through GameService reach the GSNImpl
 * instance it created, and that the network's initialized flag follows the activity's pause and
 * resume.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalbelio.gamesocialnetworkimpl.GSNImpl;

import org.junit.Test;

/** The game social network's achievements. */
public class AchievementsTest extends GameRun {
	@Test
	public void achievementsReachTheSocialNetworkWhichFollowsTheLifecycle() {
		GameService gameService = launch();
		// The network is read through GSNImpl.created, and the next check confirms it was given
		// this activity.
		GSNImpl network = GSNImpl.created;
		assertSame(activity.get(), network.mMainActivity);
		assertTrue("resume initializes", network.initialized);

		gameService.reportAchievement("a", 50);
		gameService.showAchievements();
		assertEquals(50f, network.achievements.get("a"), 0f);
		assertEquals(1, network.shown);

		activity.pause();
		// deliver() passes GameService every intent sent so far and runs posted work, so the
		// release has happened before the check.
		deliver();
		assertFalse("pause releases", network.initialized);
		activity.resume();
		deliver();
		assertTrue(network.initialized);
	}
}
