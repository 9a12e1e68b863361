package com.dalbelio.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalbelio.doodleeverything.GameService;

public class CallbackActivity extends Activity {
	
	protected void onResumeCallbackActivity() {
		super.onResume();
		
		Uri uri = getIntent().getData();
		String oauth_verifier = null;
		if(uri != null) {
			oauth_verifier = uri.getQueryParameter("oauth_verifier");
		}
		GameService.getTwitterInstance().connectTwitterCallback(oauth_verifier);
		
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass)
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass)
			super.onCreate(savedInstanceState);
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog result = null;
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass) 
			result = super.onCreateDialog(id);
		return result;
	}
	
	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog result = null;
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass) 
			result = super.onCreateDialog(id, args);
		return result;
	}
	
	@Override
	public void onDestroy() {
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass)
			super.onDestroy();
	}
	
	@Override
	public void onPause() {
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass)
			super.onPause();
	}
	
	@Override
	public void onResume() {
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass)
			onResumeCallbackActivity();
	}
	
	@Override
	public void onStart() {
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass)
			super.onStart();
	}
	
	@Override
	public void onStop() {
		boolean isNeedSuperClass = false;
		if(!isNeedSuperClass)
			super.onStop();
	}

}
