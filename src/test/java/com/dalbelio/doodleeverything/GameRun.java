package com.dalbelio.doodleeverything;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the game as Android would: Robolectric creates Game, the test builds GameActivity and does
 * the host's part, starting GameService with the intents the activity sent. The engine stand-in
 * prints a line for each call the game makes into it; engine() reads them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRun {
	/**
	 * The real console, kept so prints still show and restoreConsole can put it back.
	 */
	private static final PrintStream console = System.out;
	private final ByteArrayOutputStream lines = new ByteArrayOutputStream();

	protected Application app;
	protected ActivityController<GameActivity> activity;
	protected ServiceController<GameService> service;
	private int startId = 0;

	@Before
	public void watchEngine() {
		app = RuntimeEnvironment.getApplication();
		// These flags are static and would otherwise carry over from the previous test.
		GameUnlockReceiver.IS_LOCK = false;
		GameUnlockReceiver.IS_UNLOCK = false;
		GameUnlockReceiver.IS_NEED_RELOAD = false;
		// Every byte goes both to the console and to lines, which engine() parses; the stream
		// flushes on each line.
		System.setOut(new PrintStream(new java.io.OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				lines.write(b);
			}
		}, true));
	}

	@After
	public void restoreConsole() {
		System.setOut(console);
	}

	/** Launches GameActivity through create, start, resume and visible, and hands the service its intents. */
	protected GameService launch() {
		activity = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
		return deliver();
	}

	/** Starts GameService with every intent sent so far, creating it with the first, and runs what was posted. */
	protected GameService deliver() {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// Only the first intent creates the service; later ones start the same instance again
			// with a rising start id.
			if (service == null) {
				service = Robolectric.buildService(GameService.class, intent).create();
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
		// Runs what the commands posted to the main looper, so their effects are visible on
		// return.
		idle();
		return service.get();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The lines the engine printed since the last clear. */
	protected List<String> engine() {
		List<String> found = new ArrayList<String>();
		for (String line : lines.toString().split("\n")) {
			// Only lines with the prefix count, and the prefix is cut off; the list is empty when
			// the engine printed nothing.
			if (line.startsWith("engine: ")) {
				found.add(line.substring("engine: ".length()));
			}
		}
		return found;
	}

	protected void clearEngine() {
		lines.reset();
	}
}
