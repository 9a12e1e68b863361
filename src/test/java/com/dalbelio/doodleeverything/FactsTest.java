/*
 * Checks the answers GameService gives the engine about the game and the device, taken from string
 * resources, stored preferences, Build, Locale and system services. It also checks its requests to
 * open a browser, send mail and exit. availableMemory sets the free memory that the
 * ActivityManager reports, so isFlushMemory can be tested both ways. RuntimeEnvironment qualifiers
 * change the screen size for isTablet.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** What the engine asks about the game and the device; browser, mail and exit. */
public class FactsTest extends GameRun {
	/**
	 * Sets availMem on the shadowed ActivityManager's MemoryInfo, converting megabytes to bytes,
	 * so 32 becomes 33554432.
	 */
	private void availableMemory(long megabytes) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = megabytes * 1048576L;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	@Test
	public void gameAndDeviceFactsComeFromStringsPreferencesAndDevice() {
		GameService gameService = launch();

		assertEquals("doodlegod", gameService.getResourceString("game_id"));
		// An unknown key yields null, not an empty string.
		assertNull(gameService.getResourceString("no_such_key"));
		assertEquals("full", gameService.getVersionType());
		// After setVersionType, getVersionType returns the stored type instead of "full".
		gameService.setVersionType("f2p");
		assertEquals("a stored type wins", "f2p", gameService.getVersionType());
		assertEquals("doodlegod", gameService.getGameID());
		assertEquals("dg", gameService.getShortGameID());
		assertEquals("AMAZON", gameService.getStore());
		assertEquals("ANDROID", gameService.getPlatform());
		assertEquals("1.0", gameService.getVersion());
		assertEquals("http://www.market.example/review/dalbelio.doodlegod", gameService.getReviewUrl());
		assertEquals("http://www.market.example/details/dalbelio.doodlegod", gameService.getFullMarketLink());
		// Only "android" gets the market link. Any other platform name gets an empty string.
		assertEquals("http://www.market.example/details/dalbelio.doodlegod", gameService.getGameLink("android"));
		assertEquals("", gameService.getGameLink("ios"));
		assertEquals(Locale.getDefault().getCountry(), gameService.getRegion());
		// The list starts with the default language in upper case followed by a space, so more
		// entries may follow.
		assertTrue(gameService.getSystemLocalizationList().startsWith(Locale.getDefault().getLanguage().toUpperCase(Locale.US) + " "));
		assertEquals(Build.BRAND + " " + Build.PRODUCT + " (" + Build.MODEL + ")", gameService.getDeviceDesc());
		assertEquals("dalbelio.doodlegod", gameService.getPackage());
		assertEquals(app.getPackageResourcePath(), gameService.getApkFileName());

		// The UDID is checked with READ_PHONE_STATE granted and an ANDROID_ID set. It must be 1 to
		// 32 lowercase hex digits, and the UDID itself serves as the failure message.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "4f1c2a9e");
		assertTrue(gameService.getUDID(), gameService.getUDID().matches("[0-9a-f]{1,32}"));

		// 32 MB free asks for a flush and 128 MB does not, so the threshold lies between the two.
		availableMemory(32);
		assertTrue(gameService.isFlushMemory());
		availableMemory(128);
		assertFalse(gameService.isFlushMemory());

		assertFalse(gameService.isTablet());
		// The xlarge qualifier turns isTablet true on the same service, so the answer is read
		// again on each call.
		RuntimeEnvironment.setQualifiers("xlarge");
		assertTrue(gameService.isTablet());

		// No local or remote notifications and no external in-app system. In-app, mail, ads,
		// Twitter and Facebook are all reported as supported.
		assertFalse(gameService.supportsLocalNotifications());
		assertFalse(gameService.supportsRemoteNotifications());
		assertFalse(gameService.isExternalInAppSystem());
		assertTrue(gameService.hasInAppSupport() && gameService.isCanSendMail() && gameService.haveAd());
		assertTrue(gameService.isTwitterSupport() && gameService.isFacebookSupport());
	}

	@Test
	public void browserMailAndExit() {
		GameService gameService = launch();

		// The browser intent is started from the application and the mail from the activity, so
		// each is read from its own queue.
		gameService.openBrowserWithUrl("http://www.market.example/news");
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.market.example/news", browser.getDataString());

		// Mail goes out as a chooser wrapping an ACTION_SEND of type message/rfc822, with the
		// recipient, subject and body as extras.
		gameService.sendMail("player@mail.example", "Hello", "Body text");
		Intent chooser = shadowOf(activity.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("player@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body text", mail.getStringExtra(Intent.EXTRA_TEXT));

		// Killed-process records are cleared first so that wasKilled reflects only exitGame.
		ShadowProcess.clearKilledProcesses();
		gameService.exitGame();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
