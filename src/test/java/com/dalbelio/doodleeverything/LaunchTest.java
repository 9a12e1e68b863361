/*
 * Follows a launch from Game to the engine's init. It checks the assets unpacked into the data
 * directory, the activity's first service intent, and the landscape screen with its GL view over
 * an image. It also checks the services GameService sets up, the unlock receiver's registration,
 * and the engine's init and resume lines.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalbelio.openframeworks.OFAndroidView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

/** The launch, from Game to the engine's init. */
public class LaunchTest extends GameRun {
	@Test
	public void launchUnpacksBuildsTheScreenAndStartsTheEngine() throws Exception {
		// This file is already unpacked before any activity is built, since only the application
		// exists at this point.
		File dataDir = new File(app.getApplicationInfo().dataDir);
		assertEquals("game data\n",
				new String(Files.readAllBytes(new File(dataDir, "saves/readme.txt").toPath()), "UTF-8"));

		// The activity is built without launch(), so the first service intent can be peeked at
		// without being consumed before deliver() hands it over.
		activity = org.robolectric.Robolectric.buildActivity(GameActivity.class).create().start().resume();
		Intent create = shadowOf(app).peekNextStartedService();
		assertEquals(Game.CMD_ACTIVITY_CREATE, create.getIntExtra(Game.EXTRA_SERVICE_COMMAND, -1));
		GameService gameService = deliver();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.get().getRequestedOrientation());
		FrameLayout root = (FrameLayout) activity.get().findViewById(android.R.id.content);
		FrameLayout content = (FrameLayout) root.getChildAt(0);
		assertTrue(content.getChildAt(0) instanceof OFAndroidView);
		assertTrue(content.getChildAt(1) instanceof ImageView);

		assertTrue("the store made by InAppFactory", gameService.isInAppEnabled());
		assertTrue(gameService.hasGameSocialNetwork());
		assertTrue(GameService.getTwitterInstance() != null);
		int actions = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getBroadcastReceiver() == Game.GAME_UNLOCK_RECEIVER) {
				// Every registration of Game's unlock receiver is checked for screen-off and
				// user-present. Exactly two matches means both actions are covered, whether in one
				// filter or two.
				actions += wrapper.getIntentFilter().hasAction(Intent.ACTION_SCREEN_OFF) ? 1 : 0;
				actions += wrapper.getIntentFilter().hasAction(Intent.ACTION_USER_PRESENT) ? 1 : 0;
			}
		}
		assertEquals(2, actions);

		// The engine gets the files directory's absolute path at init, and that directory exists
		// afterwards.
		assertTrue(engine().toString(), engine().contains("init " + new File(dataDir, "files").getAbsolutePath()));
		assertTrue(new File(dataDir, "files").isDirectory());
		assertTrue(engine().contains("resume"));
	}
}
