/*
 * Checks GameService's in-app calls against InAppStore, which sets the prices and paid items. It
 * covers the unpaid and paid answers as engine lines, and the activity result passed on to the
 * store. It also checks that nothing is answered once the activity is gone, and that the external
 * payment starts InAppImpl with its id and keys.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalbelio.inappimpl.InAppImpl;
import com.dalbelio.inappimpl.InAppStore;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The in-app store and the external payment. */
public class StoreTest extends GameRun {
	@Test
	public void storeAnswersUnpaidThroughTheEngineCallbacks() {
		GameService gameService = launch();
		InAppStore.setPrice("a", "0.99");
		InAppStore.setPrice("b", "1.99");
		clearEngine();

		// Prices come back as one JSON object. With nothing paid, purchases are empty, buying
		// answers false "not paid" with an empty item, and consuming answers false "not owned". An
		// empty field shows as two spaces in the line.
		gameService.retrievePriceList("a,b", 3);
		gameService.retrievePurchases(4);
		gameService.buyInApp("a", 5);
		// Even a failed purchase result sets IS_NEED_RELOAD, which GameRun resets before each
		// test.
		assertTrue("a purchase result marks a reload", GameUnlockReceiver.IS_NEED_RELOAD);
		gameService.consumeInApp("a", 6);
		assertEquals(Arrays.asList("retrievePriceListCallback {\"a\":\"0.99\",\"b\":\"1.99\"} 3",
				"retrievePurchasesCallback  4", "buyInAppCallback 5  false not paid",
				"consumeInAppCallback 6 false not owned"), engine());

		InAppStore.setPaid("gems");
		clearEngine();
		// Once gems is paid, buying answers true with the item's name, purchases list it, and
		// consuming answers true.
		gameService.buyInApp("gems", 7);
		gameService.retrievePurchases(8);
		gameService.consumeInApp("gems", 9);
		assertEquals(Arrays.asList("buyInAppCallback 7 gems true ", "retrievePurchasesCallback gems 8",
				"consumeInAppCallback 9 true "), engine());

		Intent data = new Intent("purchase");
		// A result with the store's request code reaches the store as the same Intent object.
		activity.get().onActivityResult(InAppStore.REQUEST_CODE, Activity.RESULT_OK, data);
		deliver();
		assertSame(data, InAppStore.lastResult);
	}

	@Test
	public void withNoActivityNothingIsAsked() {
		GameService gameService = launch();
		// After destroy and deliver, none of the four store calls prints a line.
		activity.pause().stop().destroy();
		deliver();
		clearEngine();

		gameService.retrievePriceList("a", 1);
		gameService.retrievePurchases(2);
		gameService.buyInApp("a", 3);
		gameService.consumeInApp("a", 4);
		assertEquals(Collections.emptyList(), engine());
	}

	@Test
	public void externalPaymentStartsInAppImplAndAnswersTheEngine() {
		GameService gameService = launch();
		clearEngine();

		// The payment activity is started only after the looper runs. The id goes in the long
		// extra mOpaque, next to the service id and secret key extras.
		gameService.buyManaExternalInAppSystem(9);
		idle();
		Intent payment = shadowOf(activity.get()).getNextStartedActivity();
		assertEquals(InAppImpl.class.getName(), payment.getComponent().getClassName());
		assertEquals(9, payment.getLongExtra("mOpaque", -1));
		assertEquals("doodlegod-service", payment.getStringExtra("mIdService"));
		assertEquals("doodlegod-secret", payment.getStringExtra("mSecretKey"));

		// Creating InAppImpl without finishing a payment answers the engine with false for the
		// same id 9.
		Robolectric.buildActivity(InAppImpl.class, payment).create();
		assertEquals(Arrays.asList("buyManaCallbackExternalInAppSystem 9 false"), engine());
	}
}
