/*
 * Stand-in for the AdColony ad SDK's video screen (see AdColony), the activity that
 * AdColonyOverlay extends: it lays out a video view of the ad's size, centred, and the hud over
 * the whole screen. It plays nothing.
 */
package com.jirbo.adcolony;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class ADCVideo extends Activity {
	public FrameLayout layout;
	public FrameLayout web_layout;
	public VideoView video_view;
	public ADCHud hud;
	public int view_width = 640;
	public int view_height = 480;
	public int display_width;
	public int display_height;
	public int video_seek_to_ms = 0;
	public boolean video_finished = false;
	public boolean unfocused = false;
	public boolean mraid_ready = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		display_width = display.getWidth();
		display_height = display.getHeight();
		layout = new FrameLayout(this);
		web_layout = new FrameLayout(this);
		video_view = new VideoView(this);
		hud = new ADCHud(this);
		layout.addView(video_view, new FrameLayout.LayoutParams(view_width, view_height, Gravity.CENTER));
		layout.addView(hud, new FrameLayout.LayoutParams(display_width, display_height, Gravity.CENTER));
		setContentView(layout);
	}
}
