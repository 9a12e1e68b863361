/* Stand-in for the SponsorPay SDK's publisher calls (see SponsorPay). */
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

public class SponsorPayPublisher {
	public static final String OFFER_WALL = "com.sponsorpay.sdk.android.OFFER_WALL";
	/** The listener of the last coin request, which the currency server answers. */
	public static SPCurrencyServerListener listener;

	public static Intent getIntentForOfferWallActivity(Context context, Boolean shouldStayOpen, String currencyName, String placementId) {
		Intent intent = new Intent(OFFER_WALL);
		intent.putExtra("shouldStayOpen", shouldStayOpen);
		intent.putExtra("currencyName", currencyName);
		return intent;
	}

	/** Asks the currency server for new coins; it answers through the listener. */
	public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
		SponsorPayPublisher.listener = listener;
	}
}
