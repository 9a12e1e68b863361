/*
 * Drives a Player that GameService creates over an asset through start, pause, seek, stop, restart
 * and close. Robolectric's MediaPlayer is given 5000 ms of media and Android's state rules. The
 * test then waits for completion to reach the engine under the player's id.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A Player over an asset, as the engine drives it. */
public class PlayerTest extends GameRun {
	@Test
	public void playerPlaysSeeksKeepsItsPositionOverStopAndCompletes() {
		// Every source reports 5000 ms, so six seconds of looper time is enough to reach the end.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		// Calls in a state where Android's MediaPlayer refuses them fail as they do there.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		GameService gameService = launch();
		Player player = gameService.createPlayer("sounds/silence.wav", 42);

		player.setVolume(0.5f);
		player.start();
		assertTrue(player.isPlaying());
		player.pause();
		assertFalse(player.isPlaying());
		player.seekTo(1500);
		idle();
		assertEquals(1500, player.getCurrentPosition());

		player.stop();
		assertFalse(player.isPlaying());
		// After stop the position reads -1, yet the next start resumes at 1500, so the position
		// set by seekTo survives the stop.
		assertEquals(-1, player.getCurrentPosition());
		player.start();
		idle();
		assertTrue(player.isPlaying());
		assertEquals("resumes where seekTo put it", 1500, player.getCurrentPosition());

		// close drops the kept position, so the next start begins at 0.
		player.close();
		player.start();
		idle();
		assertEquals("close forgets the position", 0, player.getCurrentPosition());
		clearEngine();
		// Moving the clock past 5000 ms completes playback, and the engine hears it with the id 42
		// given to createPlayer.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(Arrays.asList("playerCompleted 42"), engine());
	}
}
