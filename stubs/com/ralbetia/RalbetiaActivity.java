/*
 * Stand-in for the Ralbetia ad SDK's ad screen (see SdkConfig): it shows the ad's address in a
 * web view and, when the player closes it, reports through Ralbetia.dispatchStatus.
 */
package com.ralbetia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class RalbetiaActivity extends Activity {
	static final String EXTRA_SOURCE = "source";
	static final String EXTRA_URL = "url";

	static void launch(Activity activity, String source, Map<String, String> options) {
		Intent intent = new Intent(activity, RalbetiaActivity.class);
		intent.putExtra(EXTRA_SOURCE, source);
		if (options != null) {
			intent.putExtra("options", new HashMap<String, String>(options));
		}
		activity.startActivity(intent);
	}

	static void launch(Activity activity, String source, boolean interstitial, String url) {
		Intent intent = new Intent(activity, RalbetiaActivity.class);
		intent.putExtra(EXTRA_SOURCE, source);
		intent.putExtra(EXTRA_URL, url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url != null) {
			webView.loadUrl(url);
		}
		setContentView(webView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Ralbetia.dispatchStatus(Ralbetia.Status.OK);
	}
}
