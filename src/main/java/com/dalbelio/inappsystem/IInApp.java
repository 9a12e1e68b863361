/*
 * Declares what an in-app purchase backend must provide: lifecycle hooks driven by the host
 * activity, routing of activity results by request code, and the purchase, consume, purchase-list
 * and price-list requests. Each request takes a long opaque value and an InAppCallback, which
 * receives its result as a string-keyed map.
 */
package com.dalbelio.inappsystem;

import android.content.Intent;

import java.util.List;

public interface IInApp {
    
    /**
     * Holds an opaque value and a callback as a pair. Both fields are final and are set only by
     * the constructor.
     */
    public class OperatinInfo {
        private final long mOpaque;
        private final InAppCallback mCallback;
        
        public OperatinInfo(long opaque, InAppCallback callback) {
            mOpaque = opaque;
            mCallback = callback;
        }
        
        public long getOpaque() { return mOpaque; }
        public InAppCallback getCallback() { return mCallback; }
    }
    
    public int getRequestCode();
    
    public void onRegister();
    public void onDestroy();
    public void onCreate();
    public void onResume();
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    
    public boolean isInAppEnabled();
	public void buyInApp(String productID, long opaque, final InAppCallback callback);
	public void consumeInApp(String productID, long opaque, final InAppCallback callback);
	public void retrievePurchases(long opaque, final InAppCallback callback);
	public void retrievePriceList(List<String> list, long opaque, final InAppCallback callback);
}
