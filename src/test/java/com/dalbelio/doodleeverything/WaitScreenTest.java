/*
 * Checks that the wait screen crops the given picture to the splash view's aspect, ticks on the
 * main looper, places the splash line, and stops ticking once hidden.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Shadows;

/** The wait screen, its splash line and its ticks. */
public class WaitScreenTest extends GameRun {
	private static int[] rows(int width, int height) {
		int[] argb = new int[width * height];
		for (int i = 0; i < argb.length; i++) {
			// Each pixel carries its row index in its low bits (rows above 255 spill into green),
			// so a shown pixel tells which source row it came from.
			argb[i] = 0xFF000000 | (i / width);
		}
		return argb;
	}

	@Test
	public void waitScreenShowsTheCroppedPictureTicksAndHides() {
		GameService gameService = launch();
		FrameLayout root = (FrameLayout) activity.get().findViewById(android.R.id.content);
		ImageView splash = (ImageView) ((FrameLayout) root.getChildAt(0)).getChildAt(1);
		// Long and short sides, so the expected crop does not depend on orientation.
		int w = Math.max(splash.getWidth(), splash.getHeight());
		int h = Math.min(splash.getWidth(), splash.getHeight());
		clearEngine();

		gameService.showWaitScreen(1366, 1000, rows(1366, 1000));
		idle();
		Bitmap shown = ((BitmapDrawable) splash.getBackground()).getBitmap();
		assertEquals(1366, shown.getWidth());
		assertEquals(768, shown.getHeight());
		// The top row kept is half the rows cut. In a 1280 by 720 view, 1366*720/1280 = 768 rows
		// are kept, so (1000-768)/2 = 116 is the first.
		assertEquals("cropped by splash_layout.xml around the middle", 0xFF000000 | ((1000 - 1366 * h / w) / 2), shown.getPixel(0, 0));
		assertEquals(View.VISIBLE, splash.getVisibility());
		// Two seconds of main-looper time bring three ticks.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Collections.nCopies(3, "showNextSplashLineCallback"), engine());

		gameService.showSplashLine(100, 10, rows(100, 10));
		idle();
		float[] at = new float[9];
		splash.getImageMatrix().getValues(at);
		// Centred horizontally: a 100-pixel line in a 1280-wide view sits at x 590.
		assertEquals((splash.getWidth() - 100) / 2, (int) at[Matrix.MTRANS_X]);
		assertEquals("90% down the free height", (int) ((splash.getHeight() - 10) * 0.9f) + 10, (int) at[Matrix.MTRANS_Y]);

		gameService.hideWaitScreen();
		idle();
		clearEngine();
		// Once hidden, three seconds of looper time bring no ticks, and the picture has been
		// released.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Collections.emptyList(), engine());
		assertNull(splash.getBackground());
		assertEquals(View.INVISIBLE, splash.getVisibility());
	}
}
