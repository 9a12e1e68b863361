/*
 * Stand-in for the Ralbetia ad SDK's event tracker (see SdkConfig): a thread that sends the
 * tracked events. Ralbetia's server can't be had here: each event counts as sent at once.
 */
package com.ralbetia;

import android.content.Context;
import android.os.Build;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class EventTracker extends Thread {
	private Ralbetia.EventCallbackListener eventCallback;

	EventTracker(Context context) {
	}

	void initialize() {
	}

	void trackInstall(String referrer) {
		sendEvent("__install__");
	}

	void trackEvent(String event, boolean paid) {
		sendEvent(event);
	}

	synchronized void sendEvent(String event) {
		if (eventCallback != null) {
			eventCallback.onFinished(Ralbetia.Status.OK);
		}
	}

	synchronized void setEventCallback(Ralbetia.EventCallbackListener listener) {
		eventCallback = listener;
	}

	static void addDeviceParams(List<BasicNameValuePair> params) {
		params.add(new BasicNameValuePair("os_version", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("device_model", Build.MODEL));
	}
}
