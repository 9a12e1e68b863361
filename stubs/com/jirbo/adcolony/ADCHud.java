/*
 * Stand-in for the AdColony ad SDK's hud over the video (see AdColony): it holds the end card's
 * web view and the height the end card leaves to the hud.
 */
package com.jirbo.adcolony;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

public class ADCHud extends View {
	public WebView end_card_web_view;
	public int offset = 0;

	public ADCHud(Context context) {
		super(context);
		end_card_web_view = new WebView(context);
	}
}
