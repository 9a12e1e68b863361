/*
 * Checks that touches, the back key and surface changes on the GL view reach the engine as printed
 * lines. It also checks that the activity's pause, restart and destroy reach the engine and the ad
 * networks. fingers() builds multi-pointer events whose coordinates come from each pointer's id.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dalbelio.openframeworks.OFAndroidView;
import com.jirbo.adcolony.AdColony;
import com.tapjoy.TapjoyConnect;
import com.vungle.sdk.VunglePub;

import java.util.Arrays;

import org.junit.Test;

/** The activity's lifecycle and input reach the engine and the service. */
public class LifecycleTest extends GameRun {
	@Test
	public void lifecycleAndInputReachTheEngineAndTheService() {
		GameService gameService = launch();
		// Ads are set up so the pause and resume checks can see Vungle and AdColony follow the
		// lifecycle.
		gameService.initAd();
		idle();
		FrameLayout root = (FrameLayout) activity.get().findViewById(android.R.id.content);
		// The GL view is the first child of the frame under android.R.id.content.
		OFAndroidView glView = (OFAndroidView) ((FrameLayout) root.getChildAt(0)).getChildAt(0);
		clearEngine();

		glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 15, 25, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 15, 25, 0));
		activity.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		glView.onSurfaceChanged(null, 800, 480);
		// Each touch line gives the pointer id and the coordinates as floats. The back key and the
		// new surface size follow in the order they were sent.
		assertEquals(Arrays.asList("touchDown 0 10.0 20.0", "touchMoved 0 15.0 25.0", "touchUp 0 15.0 25.0",
				"backPressed", "surfaceChanged 800 480"), engine());

		clearEngine();
		// Pointer 0 goes down, pointer 1 goes down, pointer 0 lifts, then pointer 1 moves and
		// lifts. Only pointer 0's down and up reach the engine, and nothing from pointer 1 does.
		glView.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0));
		// The index bits hold 1, which marks the second pointer in the event as the one going
		// down.
		glView.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 1));
		// With no index bits, this pointer-up refers to index 0, which is pointer 0 at (10, 20).
		glView.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 0, 1));
		glView.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 1));
		glView.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 1));
		assertEquals("the first finger lifted first is the one that goes up",
				Arrays.asList("touchDown 0 10.0 20.0", "touchUp 0 10.0 20.0"), engine());

		// Pause reaches the engine and pauses both Vungle and AdColony.
		activity.pause();
		deliver();
		assertTrue(engine().contains("pause"));
		assertTrue(VunglePub.paused && AdColony.paused);

		clearEngine();
		// After a stop and restart, the next frame reloads: its second engine line is
		// "surfaceCreated true". The frame after that only renders.
		activity.stop().restart().start().resume();
		deliver();
		assertTrue(engine().contains("resume"));
		assertFalse(VunglePub.paused || AdColony.paused);
		glView.onDrawFrame(null);
		assertEquals("a frame after a restart reloads", "surfaceCreated true", engine().get(1));
		clearEngine();
		glView.onDrawFrame(null);
		assertEquals(Arrays.asList("render"), engine());

		// Destroying the activity shuts Tapjoy down and prints pause again.
		activity.pause().stop().destroy();
		deliver();
		assertTrue(TapjoyConnect.getTapjoyConnectInstance().shutDown);
		assertTrue(engine().contains("pause"));
	}

	/** A touch event of the given pointers, pointer n at (10 + 20n, 20 + 20n). */
	private static MotionEvent fingers(int action, int... ids) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			// Coordinates depend on the id, not on the position in the array, so id 1 is always at
			// (30, 40).
			coords[i].x = 10 + 20 * ids[i];
			coords[i].y = 20 + 20 * ids[i];
		}
		// The pointer count is ids.length, the x and y precision are 1, and the remaining fields
		// are 0.
		return MotionEvent.obtain(0, 0, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
