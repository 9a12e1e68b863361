package com.dalbelio.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalbelio.iad.IAdsManager;
import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;

/**
 * Offer-wall provider. Coin deltas arrive later through the SPCurrencyServerListener callbacks,
 * not as return values.
 */
public class SponsorpayImpl extends AdBase implements SPCurrencyServerListener{

    private static final String TAG = SponsorpayImpl.class.getSimpleName();
    
    String mCurrencyName="Doodle God Hints";
    /**
     * volatile because the currency callback writes it and getPoints reads it.
     */
    volatile int m_point=0;
    boolean init=false;
    Activity m_activity;
    IAdsManager mListener;
    
    public SponsorpayImpl(Activity a,IAdsManager l,String appId,String secretToken,String uid){
        Log.i(TAG,"SponsorpayImpl : "+appId+"  "+uid);
        m_activity=a;
        mListener=l;
        
        try{
        SponsorPay.start(appId,null,secretToken,m_activity);
        init=true;
        }catch(RuntimeException e){
            e.printStackTrace();
        }
    }

	@Override
	public void onStart() {
	}

	public void onStop(){
	}
	@Override
	public void onDestroy() {
	}
	@Override
	public void showAd(String adName) {
		Log.i(TAG,"showAd");
		
		try{
		boolean shouldStayOpen=true;
		// The last argument is passed as null, and mCurrencyName is the label handed to the offer
		// wall.
		Intent i = SponsorPayPublisher.getIntentForOfferWallActivity(m_activity,shouldStayOpen, mCurrencyName,null);
		
        try{
            m_activity.startActivity(i);
            
            }catch (Exception e) {
                    e.printStackTrace();
            }
		}catch (Exception e) {
		}
	}
	
	@Override
	public void showInterstitial(String adName) {
		
	}
	
	@Override
	public int getPoints(String bonusId) {
	    // The coin request is asynchronous. The value returned is the sum of the deltas received
	    // since the last spendPoints, not the result of this request.
	    SponsorPayPublisher.requestNewCoins(m_activity,this);
		return m_point;
	}
	@Override
	public void spendPoints(String bonusId) {
		m_point=0;
	}
	
	
	@Override
	public void onSPCurrencyDeltaReceived(
			CurrencyServerDeltaOfCoinsResponse res) {
		// A reply with no new coins earns nothing.
		if(res.getDeltaOfCoins()<=0){
			return;
		}
		// Each delta adds to the coins not yet spent. The long is narrowed to int.
		m_point+=(int)res.getDeltaOfCoins();
		// The reported reward amount is always 1, whatever the delta was.
		String jsonStr=makeJSON("sponsorpay","rewarded",1);
        mListener.notify(AdManager.END_SHOW_AD, jsonStr);
		mListener.notify(AdManager.FORCE_CHECK_BONUS, "bonus_sponsorpay");
	}

	@Override
	public void onSPCurrencyServerError(CurrencyServerAbstractResponse res) {
	}
	@Override
	public boolean hasOffer() {
	    Log.i(TAG,"hasOffer : "+init);
			// False when SponsorPay.start threw in the constructor.
			return init;
		}
	@Override
	public boolean hasInterstitial() {
		return false;
	}

}
