/*
 * Stand-in for the Facebook SDK's login screen (Facebook's sign-in service can't be had here):
 * the player signs in at once, and the screen finishes with RESULT_OK and the token that Graph
 * issued for the new login.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {
	static final String EXTRA_TOKEN = "com.facebook.token";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra(EXTRA_TOKEN, Graph.login());
		setResult(RESULT_OK, result);
		finish();
	}
}
