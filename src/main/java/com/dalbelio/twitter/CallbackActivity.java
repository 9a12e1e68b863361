/*
 * An activity opened by the authorization redirect. It reads the oauth_verifier query parameter
 * from its intent's data URI and passes it, or null when there is no URI, to
 * connectTwitterCallback on GameService.getTwitterInstance(). It then finishes. The other
 * overrides only call super.
 */
package com.dalbelio.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalbelio.doodleeverything.GameService;

public class CallbackActivity extends Activity {
	
	protected void onResumeCallbackActivity() {
		// super.onResume() is called here because onResume delegates to this method and never
		// calls super itself, and Android throws if super is skipped.
		super.onResume();
		
		Uri uri = getIntent().getData();
		String oauth_verifier = null;
		if(uri != null) {
			oauth_verifier = uri.getQueryParameter("oauth_verifier");
		}
		GameService.getTwitterInstance().connectTwitterCallback(oauth_verifier);
		
		// Finishes on every path once the verifier has been passed on.
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		onResumeCallbackActivity();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

}
