/*
 * Checks that a screen-off broadcast followed by user-present makes the GL view's next frame
 * recreate the surface before rendering, and that screen-off alone only renders. Frames are driven
 * by calling onDrawFrame directly on the view nested in the content frame.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;

import com.dalbelio.openframeworks.OFAndroidView;

import java.util.Arrays;

import org.junit.Test;

/** Screen-off then user-present marks a reload that the next frame performs. */
public class UnlockTest extends GameRun {
	@Test
	public void unlockAfterScreenOffReloadsOnTheNextFrame() {
		launch();
		FrameLayout root = (FrameLayout) activity.get().findViewById(android.R.id.content);
		OFAndroidView glView = (OFAndroidView) ((FrameLayout) root.getChildAt(0)).getChildAt(0);
		glView.onDrawFrame(null);
		clearEngine();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		glView.onDrawFrame(null);
		assertEquals("the screen is off, no reload yet", Arrays.asList("render"), engine());

		clearEngine();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		glView.onDrawFrame(null);
		glView.onDrawFrame(null);
		// The reload happens once: the second frame only renders.
		assertEquals(Arrays.asList("surfaceCreated true", "render", "render"), engine());
	}
}
