/*
 * Sends GameService's ad calls to each named network and checks the outcome: what that network's
 * SDK class recorded, which activity started, what was logged and which engine lines were printed.
 * ads() clears the engine output after setup, so each test's engine() list holds only what its own
 * calls caused. Further tests cover reward points, the AdColony overlay's layout after a screen
 * change, and Ralbetia's interstitial fetch.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Display;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyOverlay;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.playhaven.android.Placement;
import com.playhaven.android.view.FullScreen;
import com.ralbetia.Ralbetia;
import com.ralbetia.RalbetiaActivity;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.tapjoy.TapjoyConnect;
import com.trialpay.android.base.TrialpayManager;
import com.vungle.sdk.VunglePub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The ad networks, the AdColony video screen and Ralbetia's ads. */
public class AdsTest extends GameRun {
	/**
	 * The looper is idled after initAd so that any work it posted has run before the first ad
	 * call. Clearing afterwards drops the launch's engine lines.
	 */
	private GameService ads() {
		GameService gameService = launch();
		gameService.initAd();
		idle();
		clearEngine();
		return gameService;
	}

	/**
	 * Counts only entries under the tag whose message equals msg exactly. A message that merely
	 * contains msg is not counted, so a check can tell one log from two.
	 */
	private static int logs(String tag, String msg) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			count += item.msg.equals(msg) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Takes the next activity started from the game activity off Robolectric's queue, so each call
	 * consumes one start. It returns null when none is waiting.
	 */
	private Intent started() {
		return shadowOf(activity.get()).getNextStartedActivity();
	}

	@Test
	public void showReachesTheNamedNetwork() {
		GameService gameService = ads();
		// VunglePub.adverts is static, so the check below compares with this reading rather than
		// with 1.
		int vungleAdverts = VunglePub.adverts;

		gameService.showAd("tapjoy", "b", false);
		gameService.showAd("tapjoy", "b", true);
		assertTrue(TapjoyConnect.getTapjoyConnectInstance().offersShown && TapjoyConnect.getTapjoyConnectInstance().fullScreenAdShown);
		gameService.showAd("chartboost", "b", true);
		assertTrue(Chartboost.sharedChartboost().shown);
		// Showing uses up the cached interstitial. Only the delegate's didDismissInterstitial,
		// which calls cacheInterstitial, fills it again.
		assertFalse(Chartboost.sharedChartboost().hasCachedInterstitial());
		Chartboost.sharedChartboost().delegate.didDismissInterstitial("Default");
		assertTrue("a dismissed interstitial caches the next", Chartboost.sharedChartboost().hasCachedInterstitial());
		gameService.showAd("adcolony", "b", true);
		// AdColony's video opens as the AdColonyOverlay activity, which is read from the started
		// intent.
		assertEquals(AdColonyOverlay.class.getName(), started().getComponent().getClassName());
		gameService.showAd("vungle", "b", false);
		assertEquals(vungleAdverts + 1, VunglePub.adverts);
		// The first PlayHaven show has no loaded content, so it only logs. contentLoaded on the
		// placement's listener marks content ready, and the next show starts FullScreen. A third
		// show finds nothing preloaded and starts nothing.
		gameService.showAd("playhaven", "b", true);
		assertEquals(1, logs("PlayHavenImpl", "PlayHavenImpl:showInterstitial"));
		Placement.listener.contentLoaded(null);
		gameService.showAd("playhaven", "b", true);
		assertEquals(FullScreen.class.getName(), started().getComponent().getClassName());
		gameService.showAd("playhaven", "b", true);
		assertNull("preloaded content is shown once", started());
		gameService.showAd("sponsorpay", "b", false);
		assertEquals(SponsorPayPublisher.OFFER_WALL, started().getAction());
		gameService.showAd("flurry", "b", false);
		assertEquals(1, logs("FlurryImpl", "showAd flurry"));
		gameService.showAd("trialpay", "b", false);
		// TrialpayManager records what it was asked for: the offerwall opened for "hints", the vic
		// registered for it, and the sid.
		TrialpayManager trialpay = TrialpayManager.getInstance(app);
		assertEquals("hints", trialpay.openedOfferwall);
		assertEquals("doodlegod-vic", trialpay.vics.get("hints"));
		assertEquals("1", trialpay.sid);
		gameService.showAd("ralbetia", "b", false);
		assertEquals(RalbetiaActivity.class.getName(), started().getComponent().getClassName());
		// Across all the shows above, the engine got exactly these three lines, in this order.
		assertEquals(Arrays.asList("endShowVongleVideoCallback", "endShowVongleVideoCallback", "updateMusicSettingCallback"), engine());

		// An unknown network name is ignored. No activity starts, its points read 0, and the
		// engine list stays at the three lines above.
		gameService.showAd("nonesuch", "b", false);
		assertNull(started());
		assertEquals(0, gameService.getAdPoints("nonesuch", "b"));
		assertEquals(3, engine().size());
	}

	@Test
	public void rewardsAddPointsAndReachTheGame() {
		GameService gameService = ads();
		// Spending with no points comes first. The read of 5 after the reward shows that this
		// spend left no debt.
		gameService.spendAdPoints("adcolony", "b");

		// One V4VC reward of 5 does two things: it sends an end-of-show line and a music-settings
		// line to the engine, and it adds 5 to AdColony's points, which spendAdPoints later sets
		// back to 0.
		AdColony.listeners.get(0).onAdColonyV4VCReward(new AdColonyV4VCReward(5));
		assertEquals(Arrays.asList("endShowVongleVideoCallback", "updateMusicSettingCallback"), engine());
		assertEquals(5, gameService.getAdPoints("adcolony", "b"));
		gameService.spendAdPoints("adcolony", "b");
		assertEquals(0, gameService.getAdPoints("adcolony", "b"));

		// Tapjoy's earned points are handed out on read. The first getAdPoints returns 3 and the
		// second returns 0, with no spend in between.
		TapjoyConnect.getTapjoyConnectInstance().earnedPointsNotifier.earnedTapPoints(3);
		assertEquals("handed out once", 3, gameService.getAdPoints("tapjoy", "b"));
		assertEquals(0, gameService.getAdPoints("tapjoy", "b"));

		clearEngine();
		assertEquals(0, gameService.getAdPoints("sponsorpay", "b"));
		// A SponsorPay delta of 0 prints nothing. Deltas of 2 and 3 each print one end-of-show
		// line and add up to 5 points. After a spend the same coins are not counted again, so the
		// next read is 0.
		SponsorPayPublisher.listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(0));
		assertEquals("no coins, no reward", Arrays.asList(), engine());
		SponsorPayPublisher.listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(2));
		SponsorPayPublisher.listener.onSPCurrencyDeltaReceived(new CurrencyServerDeltaOfCoinsResponse(3));
		assertEquals(Arrays.asList("endShowVongleVideoCallback", "endShowVongleVideoCallback"), engine());
		assertEquals("deltas add up", 5, gameService.getAdPoints("sponsorpay", "b"));
		gameService.spendAdPoints("sponsorpay", "b");
		assertEquals("spent coins are not counted again", 0, gameService.getAdPoints("sponsorpay", "b"));
	}

	@Test
	public void adColonyScreenLaysOutAgainForANewScreen() {
		ads().showAd("adcolony", "b", false);
		// The overlay is built from the intent that showAd started, so it gets the same extras.
		// Before any screen change its video view is 640 wide.
		ActivityController<AdColonyOverlay> controller = Robolectric.buildActivity(AdColonyOverlay.class, started()).setup();
		AdColonyOverlay overlay = controller.get();
		assertEquals(640, overlay.video_view.getLayoutParams().width);

		// After the switch to an 800 by 400 dp screen, onConfigurationChanged must lay the views
		// out again. The 640 by 480 video scales by the smaller of the two ratios, which keeps its
		// aspect, and the HUD fills the display. On an 800 by 400 pixel display the scale is
		// min(1.25, 0.833), giving a video of about 533 by 400.
		RuntimeEnvironment.setQualifiers("w800dp-h400dp");
		overlay.onConfigurationChanged(app.getResources().getConfiguration());
		Display display = overlay.getWindowManager().getDefaultDisplay();
		float scale = Math.min(display.getWidth() / 640f, display.getHeight() / 480f);
		FrameLayout.LayoutParams video = (FrameLayout.LayoutParams) overlay.video_view.getLayoutParams();
		assertEquals((int) (640 * scale), video.width);
		assertEquals((int) (480 * scale), video.height);
		assertEquals(display.getWidth(), overlay.hud.getLayoutParams().width);
		assertEquals(display.getHeight(), overlay.hud.getLayoutParams().height);
		// The relayout keeps the HUD at index 1 of the overlay's layout.
		assertEquals(overlay.hud, overlay.layout.getChildAt(1));
	}

	@Test
	public void ralbetiaShowsItsInterstitialAndHearsItsEnd() {
		ads().showAd("ralbetia", "b", false);
		// The Ralbetia show has already logged "Ad showed" once. Running RalbetiaActivity through
		// to destroy logs it a second time.
		assertEquals("fetched at registration", 1, logs("RalbetiaImpl", "Ad showed"));
		Robolectric.buildActivity(RalbetiaActivity.class, started()).setup().pause().stop().destroy();
		assertEquals("Status.OK when the ad closes", 2, logs("RalbetiaImpl", "Ad showed"));

		// Calling Ralbetia directly: the fetch with a null listener reports to nobody. The fetch
		// with a collecting listener hears AppNotRegistered exactly once, even though
		// registerInstall ran before it.
		List<Ralbetia.Status> heard = new ArrayList<Ralbetia.Status>();
		Ralbetia.registerInstall(app, null);
		Ralbetia.fetchInterstitialAd("doodlegod-placement", null);
		Ralbetia.fetchInterstitialAd("doodlegod-placement", status -> heard.add(status));
		assertEquals(Arrays.asList(Ralbetia.Status.AppNotRegistered), heard);
	}
}
