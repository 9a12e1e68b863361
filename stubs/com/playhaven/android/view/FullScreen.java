/*
 * Stand-in for the PlayHaven ad SDK's full-screen screen of a preloaded placement (see
 * PlayHaven). Plain: it shows no content; its dismissal comes from whoever plays the network,
 * through the placement's listener.
 */
package com.playhaven.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.playhaven.android.Placement;

public class FullScreen extends Activity {
	public static Intent createIntent(Context context, Placement placement) {
		return new Intent(context, FullScreen.class);
	}
}
