/*
 * Stand-in for the Ralbetia ad SDK's event tracker (see SdkConfig): a thread that sends the
 * tracked events in order. The events go to Ralbetia's server, which can't be had here, so the
 * stand-in keeps them.
 */
package com.ralbetia;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

class EventTracker extends Thread {
	final List<String> events = new ArrayList<String>();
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
		events.add(event);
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
