/* Stand-in for the Flurry ad SDK's listener (see FlurryAds). */
package com.flurry.android;

public interface FlurryAdListener {
	public void onAdClicked(String adSpace);
	public void onAdClosed(String adSpace);
	public void onAdOpened(String adSpace);
	public void onApplicationExit(String adSpace);
	public void onRenderFailed(String adSpace);
	public void onVideoCompleted(String adSpace);
	public boolean shouldDisplayAd(String adSpace, FlurryAdType adType);
	public void spaceDidFailToReceiveAd(String adSpace);
	public void spaceDidReceiveAd(String adSpace);
}
