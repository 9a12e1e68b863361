/*
 * Stand-in for the store library (a billing service that can't be had here): the factory that
 * makes this build's store, "amazon" (see InAppStore).
 */
package com.dalbelio.inappimpl;

import android.app.Activity;

import com.dalbelio.inappsystem.IInApp;

import java.util.HashMap;

public class InAppFactory {
	public IInApp createImpl(HashMap<String, Object> args) {
		return new InAppStore((Activity) args.get("mMainActivity"));
	}
}
