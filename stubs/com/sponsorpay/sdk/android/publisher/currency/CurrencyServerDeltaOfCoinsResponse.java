/* Stand-in for the SponsorPay SDK's answer with the coins earned since the last one (see SponsorPay). */
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerDeltaOfCoinsResponse extends CurrencyServerAbstractResponse {
	double deltaOfCoins;

	public CurrencyServerDeltaOfCoinsResponse(double deltaOfCoins) {
		this.deltaOfCoins = deltaOfCoins;
	}

	public double getDeltaOfCoins() {
		return deltaOfCoins;
	}
}
