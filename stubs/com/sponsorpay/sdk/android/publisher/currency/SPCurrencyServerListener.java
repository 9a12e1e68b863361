/* Stand-in for the SponsorPay SDK's currency listener (see SponsorPay). */
package com.sponsorpay.sdk.android.publisher.currency;

public interface SPCurrencyServerListener {
	public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response);
	public void onSPCurrencyServerError(CurrencyServerAbstractResponse response);
}
