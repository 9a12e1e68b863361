/*
 * Stand-in for the store library's store (a billing service that can't be had here). It answers
 * unpaid: nothing is bought, owned or consumed and no price is known, unless a test's own call
 * marked a product paid (setPaid) or gave it a price (setPrice).
 */
package com.dalbelio.inappimpl;

import android.app.Activity;
import android.content.Intent;

import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.InAppCallback;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class InAppStore implements IInApp {
	public static final int REQUEST_CODE = 1001;

	private static final Set<String> paid = new HashSet<String>();
	private static final Set<String> owned = new HashSet<String>();
	private static final Map<String, String> prices = new HashMap<String, String>();

	Activity mMainActivity;
	/** The last result handed to the store with its request code. */
	public static Intent lastResult = null;

	public InAppStore(Activity activity) {
		mMainActivity = activity;
	}

	/** Only a test's own call: the next purchase of the product is paid. */
	public static void setPaid(String productID) {
		paid.add(productID);
	}

	/** Only a test's own call: the store knows the product's price. */
	public static void setPrice(String productID, String price) {
		prices.put(productID, price);
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}

	@Override
	public void onRegister() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) {
			return false;
		}
		lastResult = data;
		return true;
	}

	@Override
	public boolean isInAppEnabled() {
		return mMainActivity != null;
	}

	@Override
	public void buyInApp(String productID, long opaque, InAppCallback callback) {
		boolean success = paid.remove(productID);
		if (success) {
			owned.add(productID);
		}
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("opaque", opaque);
		args.put("receiptString", success ? productID : "");
		args.put("success", success);
		args.put("errorMsg", success ? "" : "not paid");
		callback.callback(args);
	}

	@Override
	public void consumeInApp(String productID, long opaque, InAppCallback callback) {
		boolean success = owned.remove(productID);
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("opaque", opaque);
		args.put("success", success);
		args.put("errorMsg", success ? "" : "not owned");
		callback.callback(args);
	}

	@Override
	public void retrievePurchases(long opaque, InAppCallback callback) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("opaque", opaque);
		args.put("items", String.join(",", owned));
		callback.callback(args);
	}

	@Override
	public void retrievePriceList(List<String> list, long opaque, InAppCallback callback) {
		JSONObject known = new JSONObject();
		try {
			for (String productID : list) {
				if (prices.containsKey(productID)) {
					known.put(productID, prices.get(productID));
				}
			}
		} catch (Exception e) {
		}
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("opaque", opaque);
		args.put("prices", known.toString());
		callback.callback(args);
	}
}
