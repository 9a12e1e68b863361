/*
 * Stand-in for the store library's external payment screen (a billing service that can't be had
 * here). It answers its callback with the opaque it was given and isBuy false, or true only after
 * a test's own call to setBuy, and finishes.
 */
package com.dalbelio.inappimpl;

import android.app.Activity;
import android.os.Bundle;

import com.dalbelio.inappsystem.InAppCallback;

import java.util.HashMap;

public class InAppImpl extends Activity {
	private static boolean buy = false;

	/** Only a test's own call: the next payment goes through. */
	public static void setBuy(boolean paid) {
		buy = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InAppCallback callback = (InAppCallback) getIntent().getSerializableExtra("mCallback");
		long opaque = getIntent().getLongExtra("mOpaque", -1);
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("opaque", opaque);
		args.put("isBuy", buy);
		buy = false;
		callback.callback(args);
		finish();
	}
}
