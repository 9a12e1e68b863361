/* Stand-in for the SponsorPay SDK's currency server answer (see SponsorPay). */
package com.sponsorpay.sdk.android.publisher.currency;

public class CurrencyServerAbstractResponse {
}
