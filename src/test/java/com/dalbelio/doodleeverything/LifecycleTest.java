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

/** Job 2: the activity's lifecycle and input reach the engine and the service. */
public class LifecycleTest extends GameRun {
	@Test
	public void lifecycleAndInputReachTheEngineAndTheService() {
		GameService gameService = launch();
		gameService.initAd();
		idle();
		FrameLayout root = (FrameLayout) activity.get().findViewById(android.R.id.content);
		OFAndroidView glView = (OFAndroidView) ((FrameLayout) root.getChildAt(0)).getChildAt(0);
		clearEngine();

		glView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 15, 25, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 15, 25, 0));
		activity.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		glView.onSurfaceChanged(null, 800, 480);
		assertEquals(Arrays.asList("touchDown 0 10.0 20.0", "touchMoved 0 15.0 25.0", "touchUp 0 15.0 25.0",
				"backPressed", "surfaceChanged 800 480"), engine());

		activity.pause();
		deliver();
		assertTrue(engine().contains("pause"));
		assertTrue(VunglePub.paused && AdColony.paused);

		clearEngine();
		activity.stop().restart().start().resume();
		deliver();
		assertTrue(engine().contains("resume"));
		assertFalse(VunglePub.paused || AdColony.paused);
		glView.onDrawFrame(null);
		assertEquals("a frame after a restart reloads", "surfaceCreated true", engine().get(1));
		clearEngine();
		glView.onDrawFrame(null);
		assertEquals(Arrays.asList("render"), engine());

		activity.pause().stop().destroy();
		deliver();
		assertTrue(TapjoyConnect.getTapjoyConnectInstance().shutDown);
		assertTrue(engine().contains("pause"));
	}
}
