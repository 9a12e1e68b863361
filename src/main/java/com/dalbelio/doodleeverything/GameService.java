/*
 * Bridges the native game engine and Android platform services from inside a started service that
 * can't be bound; results go back to native code through static native methods, each carrying the
 * opaque value or userData the request supplied. The activity forwards its lifecycle as start
 * intents carrying a command code, and handleCommand routes each code to a handler that drives the
 * in-app purchase system, the ads manager, the game social network, the native app wrapper and the
 * Facebook login flow. Optional subsystems are built by reflection or on demand and stay null when
 * disabled or when creation fails. One private preferences file, named by VERSION_TYPE, holds the
 * version override and the Twitter and Facebook tokens and user ids. Configuration is read as
 * string resources through getResourceString.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dalbelio.facebook.FacebookImpl;
import com.dalbelio.gamesocialnetworkeverything.GSNEverething;
import com.dalbelio.iad.IAdsManager;
import com.dalbelio.iad.IAdsManagerCallback;
import com.dalbelio.inappimpl.InAppFactory;
import com.dalbelio.inappsystem.IInApp;
import com.dalbelio.inappsystem.InAppCallback;
import com.dalbelio.inappsystem.InAppCallbackExternalSystem;
import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.twitter.TwitterImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameService extends Service {
	private static final String TAG = GameService.class.getSimpleName();
	/**
	 * DEBUG is false, so both Logging overloads print nothing; only the direct Log.i calls in the
	 * ad methods reach the log.
	 */
	private static final boolean DEBUG = false;
	/**
	 * When DEBUG and VERBOSE are both true, every message goes out at verbose level whatever type
	 * it was given.
	 */
	private static final boolean VERBOSE = false;
	/**
	 * Used as the SharedPreferences file name, not as a key; every value this class stores lives
	 * in that one private file under its own key.
	 */
	private static final String VERSION_TYPE = GameService.class.getName() + ".VERSION_TYPE";
	/**
	 * Static so that static send-callbacks such as connectTwitterSendCallback can reach it; set in
	 * onCreate only when isTwitterSupport is true.
	 */
	private static TwitterImpl mTwitterImpl = null;
	/**
	 * Static for the same reason as mTwitterImpl; created on the CMD_ACTIVITY_CREATE command
	 * rather than in the service's onCreate, because it needs the activity and its saved state.
	 */
	private static FacebookImpl mFacebookImpl = null;
	/**
	 * Subdirectory of the app data dir that onCreate creates and hands to OFAndroidApp.init;
	 * loadResource reads from disk only for paths in this directory.
	 */
	private static final String FILES_DIR = "files";
	private GameResource mRes;
	/**
	 * Null while the external system is configured, while no activity instance exists, or after
	 * creation failed; onActivityResume retries creation while it stays null.
	 */
	private IInApp mInternalInAppSystem = null;
	/**
	 * Null unless have_game_social_network is "true" and the class can be loaded and instantiated.
	 */
	private GSNEverething mGameSocialNetwork = null;
	/**
	 * Created by initAd; while it is null every ad call is skipped and getAdPoints returns 0.
	 */
	IAdsManager mAdManager = null;

	public GameService() {
		super();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can't bind; all work arrives as start intents through
		// onStartCommand or onStart.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logging(Log.VERBOSE, "onCreate");
		// The Build fields are written for diagnostics only; with DEBUG false these calls produce
		// no output.
		Logging(Log.DEBUG, "BOARD: " + Build.BOARD);
		Logging(Log.DEBUG, "BOOTLOADER: " + Build.BOOTLOADER);
		Logging(Log.DEBUG, "BRAND: " + Build.BRAND);
		Logging(Log.DEBUG, "CPU_ABI: " + Build.CPU_ABI);
		Logging(Log.DEBUG, "DEVICE: " + Build.DEVICE);
		Logging(Log.DEBUG, "DISPLAY: " + Build.DISPLAY);
		Logging(Log.DEBUG, "FINGERPRINT: " + Build.FINGERPRINT);
		Logging(Log.DEBUG, "HARDWARE: " + Build.HARDWARE);
		Logging(Log.DEBUG, "HOST: " + Build.HOST);
		Logging(Log.DEBUG, "ID: " + Build.ID);
		Logging(Log.DEBUG, "MANUFACTURER: " + Build.MANUFACTURER);
		Logging(Log.DEBUG, "MODEL: " + Build.MODEL);
		Logging(Log.DEBUG, "PRODUCT: " + Build.PRODUCT);
		Logging(Log.DEBUG, "Version SDK: " + Build.VERSION.SDK);
		// mRes must exist before any getResourceString call, and every configuration read below
		// goes through that method.
		mRes = new GameResource(this);
		// This can create nothing when GameActivity has no instance yet; onActivityResume calls it
		// again later.
		createInternalInAppSystem();
		// Boolean.valueOf is true only for "true" in any letter case, so a missing key or any
		// other text leaves the social network off.
		if(Boolean.valueOf(getResourceString("have_game_social_network"))) {
			try {
				// Loaded by name, so a missing class is only an exception caught below, which
				// leaves the field null.
				mGameSocialNetwork = (GSNEverething) Class.forName("com.dalbelio.gamesocialnetworkimpl.GSNImpl").newInstance();
				HashMap<String,Object> args = new HashMap<String,Object>();
				args.put("mMainActivity", GameActivity.getInstance());
				// A false result is only logged: the field keeps the instance, so
				// hasGameSocialNetwork still reports true.
				boolean res = mGameSocialNetwork.createImpl(args);
				if(!res) {
					Logging(Log.ERROR, "Can't create game social network");
				}
			}
			catch(Exception ex) {
				Logging(Log.ERROR, "Error: Create game social network");
				StackTraceElement[] els = ex.getStackTrace();
				for(StackTraceElement el : els) {
					Logging(Log.ERROR, el.toString());
				}
			}
		}
		if (isTwitterSupport()) {
			// Both keys come straight from resources; a missing key gives null here without
			// stopping creation.
			mTwitterImpl = new TwitterImpl(this, getResourceString("twitter_consumer_key"), getResourceString("twitter_consumer_secret"));
		}
		
		// The same receiver is registered for two actions; the single unregisterReceiver in
		// onDestroy removes it for both filters.
		registerReceiver(Game.GAME_UNLOCK_RECEIVER, new IntentFilter(Intent.ACTION_USER_PRESENT));
		registerReceiver(Game.GAME_UNLOCK_RECEIVER, new IntentFilter(Intent.ACTION_SCREEN_OFF));
		File rootPath = new File(getApplicationInfo().dataDir);
		File docPath = new File(rootPath, FILES_DIR);
		// mkdirs does nothing when the directory already exists, so repeated service creation
		// needs no check.
		docPath.mkdirs();
		// The native wrapper gets the absolute path of this files directory, the same directory
		// loadResource treats as on-disk storage.
		OFAndroidApp.init(this, docPath.getAbsolutePath());
	}
	
	public void createInternalInAppSystem() {
		// Both guards matter: with the external system, purchases go through
		// buyManaExternalInAppSystem instead, and every store branch below passes the activity to
		// the factory.
		if(!isExternalInAppSystem() && GameActivity.getInstance() != null) {
			try {
				InAppFactory factory = (InAppFactory) Class.forName("com.dalbelio.inappimpl.InAppFactory").newInstance();
				HashMap<String,Object> args = new HashMap<String,Object>();
				// store_id is compared lower-cased, so "Google" and "google" pick the same branch;
				// an unrecognised id passes an empty map to the factory, and a missing id throws
				// in toLowerCase and ends in the catch.
				String storeId = getResourceString("store_id");
				if(storeId.toLowerCase().equals("amazon")) {
					args.put("mMainActivity", GameActivity.getInstance());					
				}
				else if(storeId.toLowerCase().equals("google")) {
					args.put("mMainActivity", GameActivity.getInstance());
					args.put("mPublicKey", getResourceString("playstore_public_key"));
				}
				else if(storeId.toLowerCase().equals("nook")) {
					args.put("mMainActivity", GameActivity.getInstance());
					args.put("mIdService", getResourceString("fortumo_id_service"));
					args.put("mSecretKey", getResourceString("fortumo_secret_key"));
					// This store also gets a JSON description of the game, built from the getters
					// below with every value lower-cased.
					JSONObject jsonGameInfo = new JSONObject();
					jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
					jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
					jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
					jsonGameInfo.put("mStore", getStore().toLowerCase());
					jsonGameInfo.put("mGameId", getGameID().toLowerCase());
					jsonGameInfo.put("mVersion", getVersion().toLowerCase());
					// The currency name sent depends only on whether the short game id is exactly
					// "dg".
					jsonGameInfo.put("mCurrency",  getShortGameID().equals("dg") ? "Mana" : "Coins");
					args.put("mJsonGameInfo", jsonGameInfo);
				}
				else if(storeId.toLowerCase().equals("ea")) {
					args.put("mMainActivity", GameActivity.getInstance());
					JSONObject jsonGameInfo = new JSONObject();
					jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
					jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
					jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
					jsonGameInfo.put("mStore", getStore().toLowerCase());
					jsonGameInfo.put("mGameId", getGameID().toLowerCase());
					jsonGameInfo.put("mVersion", getVersion().toLowerCase());
					args.put("mJsonGameInfo", jsonGameInfo);
				}
				else if(storeId.toLowerCase().equals("demo")) {
					args.put("mMainActivity", GameActivity.getInstance());	
					JSONObject jsonGameInfo = new JSONObject();
					jsonGameInfo.put("mShortGameId", getShortGameID().toLowerCase());
					jsonGameInfo.put("mGameType", getVersionType().toLowerCase());
					jsonGameInfo.put("mPlatform", getPlatform().toLowerCase());
					jsonGameInfo.put("mStore", getStore().toLowerCase());
					jsonGameInfo.put("mGameId", getGameID().toLowerCase());
					jsonGameInfo.put("mVersion", getVersion().toLowerCase());
					args.put("mJsonGameInfo", jsonGameInfo);
				}
				// The factory receives the per-store argument map built above and returns the
				// implementation stored in mInternalInAppSystem.
				mInternalInAppSystem = factory.createImpl(args);
			}
			catch(Exception ex) {
				Logging(Log.ERROR, "Error: Create internal inapp system");
				StackTraceElement[] els = ex.getStackTrace();
				for(StackTraceElement el : els) {
					Logging(Log.ERROR, el.toString());
				}
			}
		}
		// Runs whenever a system exists after the attempt above, always in the order onCreate then
		// onRegister.
		if(mInternalInAppSystem !=null) {	
			mInternalInAppSystem.onCreate();
			mInternalInAppSystem.onRegister();
		}
	}

	@Override
	public void onDestroy() {
		// Teardown follows onCreate in reverse concern: the in-app system, then the native
		// wrapper, then the receiver registered there.
		super.onDestroy();
		Logging(Log.VERBOSE, "onDestroy");
		if(mInternalInAppSystem !=null) {	
			mInternalInAppSystem.onDestroy();
		}
		OFAndroidApp.destroy();
		unregisterReceiver(Game.GAME_UNLOCK_RECEIVER);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		try {
			handleCommand(intent, startId);
		}
		catch (Exception e) {
			// Any exception from a handler is logged and swallowed, so one failing subsystem
			// doesn't stop the service.
			Logging(Log.ERROR, "Can't handle service command", e);
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		try {
			handleCommand(intent, startId);
		}
		catch (Exception e) {
			Logging(Log.ERROR, "Can't handle service command", e);
		}
		// START_STICKY lets the system restart the service after it is killed and deliver a null
		// intent, which handleCommand ignores.
		return START_STICKY;
	}
	
	private void handleCommand(Intent intent, int startId) {
		// Null intents are ignored.
		if (intent == null) {
			Logging(Log.WARN, "handleCommand: received null intent; ignore that");
			return;
		}
		// A missing command extra gives -1, which no case matches, so it only logs a warning.
		int cmd = intent.getIntExtra(Game.EXTRA_SERVICE_COMMAND, -1);
		switch (cmd) {
		case Game.CMD_ACTIVITY_CREATE:
			Bundle savedInstanceState = intent.getBundleExtra(Game.EXTRA_CREATE_ACTIVITY );
			// Calls the private onCreate(Bundle) overload, not the Service lifecycle method; the
			// bundle may be null when the activity had no saved state.
			onCreate(savedInstanceState);
			break;
		case Game.CMD_ACTIVITY_START:
			onActivityStart(GameActivity.getInstance());
			break;
		case Game.CMD_ACTIVITY_RESUME:
			onActivityResume(GameActivity.getInstance());
			break;
		case Game.CMD_ACTIVITY_PAUSE: 
			onActivityPause(GameActivity.getInstance());
			break;
		case Game.CMD_ACTIVITY_RESULT:
			int requestCode = intent.getIntExtra( Game.EXTRA_REQUEST_CODE, -1);
			int resultCode = intent.getIntExtra(Game.EXTRA_RESULT_CODE, -1);
			// The activity's result intent travels as a parcelable extra and may be null.
			Intent data = intent.getParcelableExtra(Game.EXTRA_RESULT_DATA);
			onActivityResult(GameActivity.getInstance(), requestCode, resultCode, data);
			break;
		case Game.CMD_ACTIVITY_SAVE_INSTANCE_STATE:
			Bundle outState = intent.getBundleExtra(Game.EXTRA_INSTANCE_STATE);
			onSaveInstanceState(outState);
			break;
		case Game.CMD_ACTIVITY_DESTROY:
			onActivityDestroy(GameActivity.getInstance());
			break;
		default: 
			Logging(Log.WARN, "Unknown command received: " + cmd);
		}
	}
	
	private void onCreate(Bundle savedInstanceState) {
		Logging(Log.VERBOSE, "onCreate(Bundle)");
		// Facebook is on unless facebook_support says otherwise; each create command replaces any
		// previous static FacebookImpl with a new one.
		if(isFacebookSupport()) {
			mFacebookImpl = new FacebookImpl(this);
			mFacebookImpl.onCreate(getMainActivity(),savedInstanceState);	
		}
	}
	
	private void onActivityResume(GameActivity activity) {
		Logging(Log.VERBOSE, "onActivityResume");
		// Resume order is the native wrapper, then the in-app system, ads and the social network;
		// onActivityPause undoes the last two.
		OFAndroidApp.resume();
		if(mInternalInAppSystem !=null) {
			mInternalInAppSystem.onResume();
		}
		else {
			// Retry path for an in-app system that couldn't be built earlier; a newly built one
			// gets onCreate and onRegister but not onResume on this pass.
			createInternalInAppSystem();
		}	
		if(mAdManager != null) {
			mAdManager.onResume();
		}
		if(mGameSocialNetwork != null) {
			// initialize here pairs with release in onActivityPause, so the social network is set
			// up anew on every resume.
			mGameSocialNetwork.initialize();
		}			
	}

	private void onActivityStart(GameActivity activity) {
		if(mAdManager != null) {
			mAdManager.onStart();
		}
	}
	
	private void onActivityPause(GameActivity activity) {
		Logging(Log.VERBOSE, "onActivityPause");
		if(mAdManager != null) {
			mAdManager.onPause();
		}
		if(mGameSocialNetwork !=null) {
			mGameSocialNetwork.release();
		}
	}
	
	private void onActivityDestroy(GameActivity activity) {
		if(mAdManager != null) {
			mAdManager.onDestroy();
		}
		// Activity destruction only pauses the native wrapper; it is destroyed with the service in
		// onDestroy.
		OFAndroidApp.pause();
	}
	
	private void onActivityResult(GameActivity activity, int requestCode, int resultCode, Intent data) {
		// Results are routed by request code: Facebook login first, then the Facebook share code,
		// which needs no handling here, then the in-app system's own code.
		if (requestCode == FacebookImpl.getIdFacebookActivity()) {
			if(mFacebookImpl != null) {
				mFacebookImpl.onActivityResult(requestCode, resultCode, data);
				boolean isConnect = false;
				long opaque = FacebookImpl.getOpaque();
				String accessToken = "";
				// Login counts as connected only with RESULT_OK and a non-null, non-empty token;
				// any other outcome reports failure to native code at once.
				if(resultCode == Activity.RESULT_OK) {
					accessToken = mFacebookImpl.getAccessToken();
					// An empty token means the login gave none.
					if(accessToken != null && !accessToken.equals("")) {
						isConnect = true;
					}
					else {
						isConnect = false;
					}
				}		
				if(isConnect) {
					// The token is stored before the user id is requested, because
					// setUserIdFacebook reads it back to compute isConnect when the id arrives.
					changeStoredAccessTokenFacebook(accessToken);
					createUserIdFacebook(opaque);
				}
				else {
					connectFacebookCallback(opaque,false);
				}	
			}
		}
		else
		{
			if (requestCode == FacebookImpl.getShareRequestCode()) {
			}
			else
			{
				if (requestCode == mInternalInAppSystem.getRequestCode())
				{
					mInternalInAppSystem.handleActivityResult(requestCode, resultCode, data);
				}
			}
		}
		Logging(Log.VERBOSE, "onActivityResult");
	}
	
	private void onSaveInstanceState(Bundle outState) {
		Logging(Log.VERBOSE, "onSaveInstanceState");
		if (mFacebookImpl != null) {
			mFacebookImpl.onSaveInstanceState(outState);
		}
	}
	
	private void changeStoredVersionType(String type) {
		// commit writes synchronously; the stored value takes precedence over the version_type
		// resource in getVersionType.
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("version", type);
		editor.commit();
	}
	
	private String getStoredVersionType() {
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		// The null default is what lets getVersionType fall back to the resource.
		return prefs.getString("version", null);
	}
		
	private boolean checkInAppEnabled() {
		// Gate used by every purchase method: false when no in-app system exists or when the
		// system reports itself disabled.
		if (!isInAppEnabled()) {
			Logging(Log.ERROR, "In-App Purchasing is not supported (no 'playstore_public_key' specified?)");
			return false;
		}
		return true;
	}

	private Activity getMainActivity() {
		// Returns null after logging when no activity instance exists; the purchase methods return
		// early on null.
		Activity activity = GameActivity.getInstance();
		if (activity == null) {
			Logging(Log.ERROR, "No running activity detected!");
		}
		return activity;
	}
	
	/**
	 * Any construction failure is logged and yields null, so callers must handle a null player;
	 * nativePlayer is passed through unchanged.
	 */
	public Player createPlayer(String filename,
			long nativePlayer) {
		Player player;
		try {
			player = new Player(this, filename,
					nativePlayer);
		} catch (Exception e) {
			Logging(Log.ERROR, "Can't create player for \"" + filename + "\"", e);
			player = null;
		}
		return player;
	}
	
	private static native void showNextSplashLineCallback();
	
	/**
	 * Ticks once a second for at most 10 minutes (10 * 60 * 1000 = 600000 ms), asking native code
	 * for the next splash line on each tick; showWaitScreen starts it and hideWaitScreen cancels
	 * it.
	 */
	private CountDownTimer mTimer = new CountDownTimer(10 * 60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			showNextSplashLineCallback();
		}
		
		@Override
		public void onFinish() {
			Logging(Log.VERBOSE, "10 min is out");
		}		
	};
	
	public void showWaitScreen(int width, int height, int[] argb) {
		try {
			GameActivity activity = GameActivity.getInstance();
			if (activity == null) {
				Logging(Log.WARN, "No current activity found to show wait screen!");
			} else {
				// argb must hold at least width*height pixels, row by row, as ARGB_8888 colours; a
				// short array or a non-positive size throws and is logged by the catch.
				Bitmap bm = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
				activity.showWaitScreen(bm);
				
				// The splash-line ticks begin only after the wait screen bitmap has been handed to
				// the activity.
				mTimer.start();
			}
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't show wait screen", e);
		}
	}
	
	public void showSplashLine(int width, int height, int[] argb) {
		try {
			GameActivity activity = GameActivity.getInstance();
			if (activity == null) {
				Logging(Log.WARN, "No current activity found to show splash line!");
			} else {
				Bitmap bm = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
				// Unlike showWaitScreen this only swaps the bitmap and leaves the timer alone.
				activity.showSplashLine(bm);
			}
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't show wait screen", e);
		}
	}

	public void hideWaitScreen() {
		try {
			GameActivity activity = GameActivity.getInstance();
			
			// The timer is cancelled before the activity check, so ticks stop even when no
			// activity exists.
			mTimer.cancel();
			
			if (activity != null) {
				activity.hideWaitScreen();
			}
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't hide wait screen", e);
		}
	}
	
	public String getUDID() {
		String s = null;
		try {
			TelephonyManager tm = (TelephonyManager)getSystemService( TELEPHONY_SERVICE );
			long deviceHashCode = 0;
			// A null device id or SIM serial contributes 0 to the identifier instead of failing.
			String device = tm.getDeviceId();
			if (device != null) {
				deviceHashCode = device.hashCode();
			}
			long serialHashCode = 0;
			String serial = tm.getSimSerialNumber();
			if (serial != null) {
				serialHashCode = serial.hashCode();
			}
			String secureId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			// The ANDROID_ID hash fills the UUID's high 64 bits and the phone hashes the low 64,
			// with the device hash shifted into the upper 32; a null ANDROID_ID throws here and
			// the method returns null.
			UUID uuid = new UUID(secureId.hashCode(), deviceHashCode << 32 | serialHashCode);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// The UUID string is ASCII, so its char length equals its UTF-8 byte length and the
			// whole string is hashed.
			digest.update(uuid.toString().getBytes("UTF-8"), 0, uuid.toString().length());
			// Signum 1 reads the MD5 digest as a positive number; toString(16) drops leading
			// zeros, so the result can be shorter than 32 hex digits.
			s = new BigInteger(1, digest.digest()).toString(16);
		} catch (Exception e) {
			Logging(Log.ERROR, "Can't get UDID", e);
		}
		return s;
	}
	
	public void openBrowserWithUrl(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK is required when an activity is started from a service context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't open browser with url \"" + url + "\"", e);
		}
	}
	
	public boolean isCanSendMail() {
		// Only the exact text "true", in any case, enables mail; a missing key gives false.
		return Boolean.valueOf(getResourceString("can_send_mail"));
	}
	
	public void sendMail(String addr, String subj, String body) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The type asks for apps that handle e-mail messages, and the chooser below is shown
			// with an empty title.
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { addr });
			intent.putExtra(Intent.EXTRA_SUBJECT, subj);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Started through the activity, so a missing activity throws and ends in the catch.
			GameActivity.getInstance().startActivity(Intent.createChooser(intent, ""));
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't send mail", e);
		}
	}
	
	public String getPackage() {
		String s = null;
		try {
			s = getPackageName();
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't get package", e);
		}
		return s;
	}
	
	public void retrievePriceList(String listOfInApps, long opaque) {
		Logging(Log.ERROR, listOfInApps);
		try {
			Logging(Log.DEBUG, "retrievePriceList 1");
			if (!checkInAppEnabled()) {
				return;
			}
	Logging(Log.DEBUG, "retrievePriceList 2");
			Activity activity = getMainActivity();
			if (activity == null) {
				return;
			}	
			// The SKU list is comma separated: "a,b" gives ["a","b"], and split drops trailing
			// empty strings, so "a," gives just ["a"].
			String[] splitted = listOfInApps.split(",");
			List<String> lst = Arrays.asList(splitted);
	Logging(Log.DEBUG, "retrievePriceList 3");
			if (mInternalInAppSystem !=null) {
				// The in-app system reports back through this callback; its args must hold
				// "prices" and "opaque", and the opaque value is returned to native code with the
				// prices.
				InAppCallback callback = new InAppCallback() {
					
					@Override
					public void callback(HashMap<String, Object> args) {
						GameService.retrievePriceListSend((String)args.get("prices"), (Long)args.get("opaque"));
					}
				};
				mInternalInAppSystem.retrievePriceList(lst, opaque, callback);
			}
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't retrieve price list");
		}
		Logging(Log.DEBUG, "retrievePriceList 5");
	}
	
	/**
	 * Being static and synchronized, replies from different callbacks reach the native side one at
	 * a time under the class lock.
	 */
	public static synchronized void retrievePriceListSend (String prices, long opaque) {
		retrievePriceListCallback(prices, opaque);
	}
	
	private static native synchronized void retrievePriceListCallback(String prices, long opaque);
	
	public void retrievePurchases(long opaque) {
		try {
			Logging(Log.DEBUG, "retrievePurchases 1");
			if (!checkInAppEnabled()) {
				return;
			}

	Logging(Log.DEBUG, "retrievePurchases 2");
			Activity activity = getMainActivity();
			if (activity == null) {
				return;
			}	
			
	Logging(Log.DEBUG, "retrievePurchases 3");
			if (mInternalInAppSystem !=null) {
				// Same flow as retrievePriceList, with the purchased items read from the "items"
				// key.
				InAppCallback callback = new InAppCallback() {
					
					@Override
					public void callback(HashMap<String, Object> args) {
						GameService.retrievePurchasesSend((String)args.get("items"), (Long)args.get("opaque"));
					}
				};
				mInternalInAppSystem.retrievePurchases(opaque, callback);
			}
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't retrieve purchases");
		}
		Logging(Log.DEBUG, "retrievePurchases 5");
	}
	
	public static void retrievePurchasesSend (String n, long opaque) {
		retrievePurchasesCallback(n, opaque);
	}
	
	private static native void retrievePurchasesCallback(String n, long opaque);

	public boolean isInAppEnabled() {
		if(mInternalInAppSystem !=null) {
			return mInternalInAppSystem.isInAppEnabled();
		}
		else {
			Logging(Log.ERROR, "Game havn't internal inapp system");
			return false;
		}
	}
	
	public boolean hasInAppSupport() {
		String support = getResourceString("inapp_support");
		// A missing inapp_support key means supported; only an explicit value other than "true"
		// turns it off.
		return (support == null) ? true : Boolean.valueOf(support);
	}
	
	public void buyInApp(String name, long opaque) {
		try {
			if (!checkInAppEnabled()) {
				return;
			}
			Activity activity = getMainActivity();
			if (activity == null) {
				return;
			}	
			if (mInternalInAppSystem !=null) {
				InAppCallback resultCallback = new InAppCallback() {
					
					@Override
					public void callback(HashMap<String, Object> args) {
						// Set on every purchase result, success or not, before the native side is
						// told.
						GameUnlockReceiver.IS_NEED_RELOAD = true;
						// The callback args must carry "opaque", "receiptString", "success" and
						// "errorMsg"; the two strings may be null.
						GameService.buyInAppSend((Long)args.get("opaque"), (String)args.get("receiptString"), (Boolean)args.get("success"), (String)args.get("errorMsg"));
					}
				};
				mInternalInAppSystem.buyInApp(name, opaque, resultCallback);
			}
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't buy In-App item", e);
		}
	}

	public static void buyInAppSend (long opaque, String receiptString, boolean success, String errorMsg) {
		Logging(Log.ERROR, "buyInAppSend");
		buyInAppCallback(opaque, receiptString, success, errorMsg);
	}
	
	private static native void buyInAppCallback(long opaque, String receiptString, boolean success, String errorMsg);
	
	public void consumeInApp(String sku, long opaque) {
		try {
			if (!checkInAppEnabled()) {
				return;
			}
			Activity activity = getMainActivity();
			if (activity == null) {
				return;
			}	
			
			if (mInternalInAppSystem !=null) {
				// Consumption results carry "opaque", "success" and "errorMsg" back to native
				// code, with no receipt.
				InAppCallback callback = new InAppCallback() {
					
					@Override
					public void callback(HashMap<String, Object> args) {
						GameService.consumeInAppSend((Long)args.get("opaque"), (Boolean)args.get("success"), (String)args.get("errorMsg"));
					}
				};
				mInternalInAppSystem.consumeInApp(sku, opaque, callback);
			}
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't consumeInApp", e);
		}
	}
	
	public static void consumeInAppSend (long opaque, boolean success, String errorMsg) {
		Logging(Log.ERROR, "consumeInAppSend");
		consumeInAppCallback(opaque, success, errorMsg);
	}
	
	private static native void consumeInAppCallback(long opaque, boolean success, String errorMsg);
	
	/**
	 * The stored override wins over the version_type resource; any exception yields "debug", and
	 * initAd compares the result with "f2p".
	 */
	public String getVersionType() {
		String v;
		try {
			v = getStoredVersionType();
			if (v == null) {
				v = mRes.getString("version_type");
			}
		} catch (Exception e) {
			Logging(Log.WARN, "Couldn't retrieve version type", e);
			v = "debug";
		}
		return v;
	}
	
	public void setVersionType(String type) {
		try {
			changeStoredVersionType(type);
		} catch (Exception e) {
			Logging(Log.ERROR, "Couldn't set version type", e);
		}
	}
	
	public String getGameID() {
		return getResourceString("game_id");
	}

	public String getShortGameID() {
		return getResourceString("short_game_id");
	}

	public String getDeviceDesc() {
		// Joins three Build fields as "brand product (model)".
		return Build.BRAND + " " + Build.PRODUCT + " (" + Build.MODEL + ")";
	}
	
	public String getReviewUrl() {
		// Empty instead of null, so callers never receive null for a missing key.
		String url = getResourceString("review_url");
		return (url == null) ? "" : url;
	}
	
	public String getFullMarketLink() {
		String link = getResourceString("full_market_link");
		return (link == null) ? "" : link;
	}

	/**
	 * The link stored under the platform's name, or an empty string without one.
	 */
	public String getGameLink(String platform) {
		String link = getResourceString(platform);
		return (link == null) ? "" : link;
	}
	
	public String getStore() {
		// store_id and platform must exist, because toUpperCase on a null resource throws;
		// createInternalInAppSystem lower-cases these again for the JSON it builds.
		return getResourceString("store_id").toUpperCase();
	}
	
	public String getPlatform() {
		return getResourceString("platform").toUpperCase();
	}
	
	public String getRegion() {
		String r;
		try {
			r = Locale.getDefault().getCountry();
		} catch (Exception e) {
			Logging(Log.WARN, "Couldn't retrieve region", e);
			r = "";
		}
		return r;
	}
	
	public String getSystemLocalizationList() {
		Locale[] locales = Locale.getAvailableLocales();
		// Starts with the default language, then every available locale's language, each
		// upper-cased with Locale.US and followed by a space; duplicates are kept, so default en
		// with locales en and fr gives "EN EN FR ".
		String localesString = Locale.getDefault().getLanguage().toUpperCase(Locale.US) + " ";
		for(int i = 0; i< locales.length; i++) {
			localesString += locales[i].getLanguage().toUpperCase(Locale.US);
			localesString += " ";
		}
		return localesString;
	}
	
	public String getVersion() {
		return getResourceString("version");
	}
	
	public boolean isExternalInAppSystem() {
		Logging(Log.ERROR, "isExternalInAppSystem: " + getResourceString("external_inapp_system"));
		// Same rule as other flags: only "true" in any case selects the external purchase flow.
		return Boolean.valueOf(getResourceString("external_inapp_system"));
	}
	
	public String getResourceString(String key) {
		String s = null;
		try {
			// Any exception from the lookup yields null; callers decide per key whether null means
			// true, false or empty.
			s = mRes.getString(key);
		} catch (Exception e) {
			Logging(Log.WARN, "Couldn't retrieve key" + key, e);
		}
		return s;
	}
	
	public String getApkFileName() {
		return getPackageResourcePath();
	}
	
	public void loadResource(String filename, long userData) {
		byte[] data = new byte[0];
		try {
			String filepath = "/";
			// filepath is "/" plus the directory part of filename, which a name with no separator
			// lacks.
			filepath += (filename.substring(0, Math.max(0, filename.lastIndexOf(File.separator))));
			// The leading slash is stripped only after filepath is computed, since asset paths are
			// opened relative to the assets root.
			if(filename.startsWith("/")) {
				filename = filename.substring(1);
			}
			InputStream stream;
			// Only a directory equal to the data dir plus "/files" is read from disk; every other
			// path is opened from the APK's assets.
			if(filepath.equals(getApplicationInfo().dataDir + "/" + FILES_DIR )) {
				stream = new FileInputStream(filename);
			}
			else {
				stream = getApplicationContext().getAssets().open(filename);
			}
			data = new byte[stream.available()];
			stream.read(data);
			stream.close();
		} catch (IOException e) {
			Logging(Log.ERROR, "Can't load resources", e);
		}
		// Runs whether or not loading succeeded, with zero bytes when opening failed; userData is
		// returned unchanged with the data.
		loadResourceCallback(userData, data, data.length);
	}
	
	private static native void loadResourceCallback(long userData, byte[] data, int dataLength);
	
	public void buyManaExternalInAppSystem(long opaque) {
			// The purchase screen is an activity class loaded by name and started on the UI
			// thread; it receives the callback, the opaque value and two service keys as extras.
			Logging(Log.ERROR, "buyManaExternalInAppSystem");
			 try
			 {				 
				 	GameActivity.getInstance().runOnUiThread(new Runnable() {			
							@Override
							public void run() {
					   Intent intent=null;
					 // The callback travels as an Intent extra, so it must be Serializable; its
					 // empty writeObject and readObject write and restore none of its fields.
					 InAppCallbackExternalSystem callback = new InAppCallbackExternalSystem() {
						private static final long serialVersionUID = 1L;
						@Override
						public void callback(HashMap<String, Object> args) {
							// The purchase activity reports through "opaque" and "isBuy", which
							// reach native code via the static sender below.
							GameService.buyManaSendExternalInAppSystem((Long)args.get("opaque"), (Boolean)args.get("isBuy"));
	
						}
						
						private void writeObject(ObjectOutputStream out)
						{
						
						}
						
						private void readObject(ObjectInputStream in)
						{
						
						}
					};		
					 try {
						  Class<?> clazz = Class.forName("com.dalbelio.inappimpl.InAppImpl");					
					
						  intent = new Intent(GameActivity.getInstance(), clazz);
					 }
					 catch (Exception ex) {	
							StackTraceElement[] els = ex.getStackTrace();
							for(StackTraceElement el : els) {
							Logging(Log.ERROR, el.toString());
							}
					 }
					  intent.putExtra("mCallback", callback);
					  intent.putExtra("mOpaque", opaque);
					  intent.putExtra("mIdService", getResourceString("fortumo_id_service"));
					  intent.putExtra("mSecretKey", getResourceString("fortumo_secret_key"));
					  GameActivity.getInstance().startActivity(intent);
							}});
			} 
			catch (Exception e) {
				Logging(Log.ERROR, "Can't create external in-app system");
			}
	}
	
	public static void buyManaSendExternalInAppSystem(long opaque, boolean isBuy) {
		Logging(Log.VERBOSE, "Callback from activity");
		buyManaCallbackExternalInAppSystem(opaque, isBuy);
	}
	
	 private static native void buyManaCallbackExternalInAppSystem(long opaque,boolean isBuy);
	 
	 public boolean hasGameSocialNetwork() {
		     // True whenever an instance was created, even if its createImpl call returned false.
		     return (mGameSocialNetwork != null);
     }
	 
	 public void reportAchievement(String achievementName, float percent) {
		 if(mGameSocialNetwork != null) {
			  mGameSocialNetwork.reportAchievement(achievementName, percent);
		 }
     }
	 
	 public void showAchievements() {
		 if(mGameSocialNetwork != null) {
			 mGameSocialNetwork.showAchievements();
		 }
     }
	
	public boolean isTwitterSupport() {
		// Below API 14 Twitter is off whatever twitter_support says.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}
		return Boolean.valueOf(getResourceString("twitter_support"));
	}
	
	public static TwitterImpl getTwitterInstance() {
		return mTwitterImpl;
	}

	public void connectTwitter(long opaque) {
		if(mTwitterImpl != null) {
			mTwitterImpl.connect(opaque);
		}
		else
		{
			Logging(Log.ERROR, "Twitter instance is null");
		}
	}
	
	public void disconnectTwitter() {
		// Only the access token is removed, and isConnectedTwitter checks just that key, so the
		// user counts as disconnected at once.
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("twitterAccessToken");
		editor.commit();
		
		if(mTwitterImpl != null) {
			mTwitterImpl.disconnect();
		}
	}
	
	public static synchronized void connectTwitterSendCallback(HashMap<String,Object> args) {
		Logging(Log.ERROR, "connectTwitterSendCallback");
		long opaque = (Long)args.get("opaque");
		// mTwitterImpl must be non-null here; when it is sharing, a connection result triggers
		// sharing TwitterImpl.getSharedMessage() and no connect callback is sent, otherwise native
		// code receives isConnect.
		if(mTwitterImpl.isSharing()) {
				mTwitterImpl.share(TwitterImpl.getSharedMessage(), opaque);
		}
		else {
			Boolean isConnect = (Boolean)args.get("isConnect");
			connectTwitterCallback(opaque, isConnect);
		}
	}
	
	private static native void connectTwitterCallback(long opaque, Boolean isConnect);
	
	/**
	 * Both tokens are stored together as one JSON string under twitterAccessToken; on a
	 * JSONException nothing is stored.
	 */
	public void changeStoredAccessTokenTwitter(String token,String secretToken) {
		Logging(Log.ERROR, "changeStoredAccessToken");
		JSONObject jsonAccessToken = null;
		try {
			jsonAccessToken = new JSONObject();
			jsonAccessToken.put("tokenTwitter", token);
			jsonAccessToken.put("tokenSecretTwitter", secretToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(jsonAccessToken != null) {
			SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("twitterAccessToken", jsonAccessToken.toString());
			editor.commit();
		}
	}
	
	public String getStoredAccessTokenTwitter() {
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		return prefs.getString("twitterAccessToken", null);
	}
		
	public void setUserIdTwitter(long opaque, String userId) {
		changeStoredUserIdTwitter(userId);
		HashMap<String,Object> args = new HashMap<String,Object>();
		// The connect reply uses TwitterImpl.getOpaqueConnect() as its opaque value and always
		// reports a successful connection.
		args.put("opaque", TwitterImpl.getOpaqueConnect());
		args.put("isConnect", true);
		GameService.connectTwitterSendCallback(args);
	}
	
	public void changeStoredUserIdTwitter(String userId) {
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userIdTwitter", userId);
		editor.commit();
	}
	
	public String getStoredUserIdTwitter() {
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		return prefs.getString("userIdTwitter", null);
	}
	
	public String getUserIdTwitter() {
		String userId = getStoredUserIdTwitter();
		return (userId == null) ? "" : userId;
	}
	
	public boolean isConnectedTwitter() {
		// Presence of the stored token alone decides the answer; its content is not checked.
		return (getStoredAccessTokenTwitter() != null);
	}
	
	public void shareTwitter(String msg, long opaque) {
		if(mTwitterImpl != null) {
			mTwitterImpl.share(msg, opaque);
		} else {
			Logging(Log.ERROR, "Twitter instance is null");
		}
	}
	
	public static synchronized void shareTwitterSendCallback(HashMap<String,Object> args) {
		Logging(Log.ERROR, "shareTwitterSendCallback");
		Boolean isSharing = (Boolean)args.get("isSharing");
		long opaque = (Long)args.get("opaque");
		shareTwitterCallback(opaque, isSharing);
	}
	
	private static native void shareTwitterCallback(long opaque, Boolean isSharing);
	
	public void connectAndShareTwitter(String msg, long opaque) {
		if (mTwitterImpl != null) {
			mTwitterImpl.connectAndShare(opaque, msg);
		} else {
			Logging(Log.ERROR, "Twitter instance is null");
		}
	}
	
	public void checkFollowTwitter(String msg, long opaque) {
		if (mTwitterImpl != null) {
			mTwitterImpl.checkFollow(opaque, msg);
		} else {
			Logging(Log.ERROR, "Twitter instance is null");
		}
	}
	
	public static void checkFollowTwitterSendCallback(long opaque, boolean isFollow, String msg) {
		Logging(Log.ERROR, "checkFollowTwitterSendCallback");
		checkFollowTwitterCallback(opaque, isFollow, msg);
	}
	
	private static native void checkFollowTwitterCallback(long opaque, boolean isFollow, String msg);
	
	public boolean isFacebookSupport() {
		String res = getResourceString("facebook_support");
		// Facebook is supported unless facebook_support is present and not "true".
		return (res == null) ? true : Boolean.valueOf(res);
	}

	public void connectFacebook(long opaque) {
		if (mFacebookImpl != null) {
			mFacebookImpl.connect(opaque);
		} else {
			Logging(Log.ERROR, "Facebook impl is null");
		}
	}
	
	public void changeStoredAccessTokenFacebook(String token) {
		Logging(Log.ERROR, "changeStoredAccessTokenFacebook");
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("facebookAccessToken", token);
		editor.commit();
	} 
	
	public String getStoredAccessTokenFacebook() {
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		return  prefs.getString("facebookAccessToken", null);
	} 
	
	public void createUserIdFacebook(long opaque) {
		Logging(Log.ERROR, "createUserIdFacebook");
		if(mFacebookImpl !=null) {
			mFacebookImpl.getUserId(opaque);
		}
		else {
			Logging(Log.ERROR, "Facebook impl is null");
		}			
	}
	
	public void setUserIdFacebook(long opaque, String userId) {
		Logging(Log.ERROR, "setUserIdFacebook");
		changeStoredUserIdFacebook(userId);
		String accessToken = getStoredAccessTokenFacebook();
		// isConnect is true only when a non-empty token was stored, which onActivityResult does
		// after a successful login.
		boolean isConnect = !(accessToken == null || accessToken.equals(""));
		Logging(Log.ERROR, "setUserIdFacebook: isConnect = " + isConnect);
		// mFacebookImpl must be non-null; with a share pending, the user id triggers sharing
		// FacebookImpl.getShareMsg(), otherwise an opaque of -1 suppresses the connect reply.
		if (!mFacebookImpl.isSharing()) {
			if (opaque != -1) {
				connectFacebookCallback(opaque, isConnect);
			}
		} else {
			mFacebookImpl.share(FacebookImpl.getShareMsg(), opaque);
		}
	}
	
	public String getUserIdFacebook() {
		String userId = getStoredUserIdFacebook();
		return (userId == null) ? "" : userId;
	}
	
	public void changeStoredUserIdFacebook(String userId) {
		Logging(Log.ERROR, "changeStoredUserId");
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("facebookUserId", userId);
		editor.commit();
	}
	
	public String getStoredUserIdFacebook() {
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		return prefs.getString("facebookUserId", null);
	}
	
	public void disconnectFacebook() {
		// Removing both keys makes isConnectedFacebook false and getUserIdFacebook return "" even
		// before the implementation disconnects.
		SharedPreferences prefs = getSharedPreferences(VERSION_TYPE, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("facebookAccessToken");
		editor.remove("facebookUserId");
		editor.commit();
		if (mFacebookImpl != null) {
			mFacebookImpl.disconnect();
		} else {
			Logging(Log.ERROR, "Facebook impl is null");
		}
	}
	
	public boolean isConnectedFacebook() {
		return (getStoredAccessTokenFacebook() != null);
	}
	
	public void shareFacebook(String msg, long opaque) {
		if(mFacebookImpl != null) {
			mFacebookImpl.share(msg, opaque);
		} else {
			Logging(Log.ERROR, "Facebook impl is null");
		}
	}
	
	public void connectAndShareFacebook(String msg, long opaque) {
		if (mFacebookImpl != null) {
			mFacebookImpl.connectAndShare(opaque, msg);
		} else {
			Logging(Log.ERROR, "Facebook impl is null");
		}
	}

	public static void shareFacebookSendCallback(long opaque, boolean isShare) {
		Logging(Log.ERROR, "shareFacebookSendCallback");
		shareFacebookCallback(opaque, isShare);
	}
	
	private static native void shareFacebookCallback(long opaque, boolean isShare);
	
	public void checkLikeFacebook(String infoLink, long opaque) {
		if (mFacebookImpl != null) {
			mFacebookImpl.checkLike(opaque, infoLink);
		} else {
			Logging(Log.ERROR, "FacebookImpl is null");
		}
	}
	
	public static void checkLikeFacebookSendCallback(long opaque, boolean isLike, String msg) {
		Logging(Log.ERROR, "checkLikeFacebookSendCallback");
		checkLikeFacebookCallback(opaque, isLike, msg);
	}
	
	private static native void checkLikeFacebookCallback(long opaque, boolean isLike, String msg);
	
	 /**
	  * Unlike the other native callbacks this one is an instance method; onActivityResult and
	  * setUserIdFacebook call it.
	  */
	 private native void connectFacebookCallback(long opaque, boolean isConnect);

	private long getAvailableMemory() { 
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); 
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
		activityManager.getMemoryInfo(mi);
		// Converts bytes to MiB with integer division: 524288000 bytes gives 500.
		return mi.availMem / 1048576L; 
	}
	
	public boolean isFlushMemory() {
		boolean isNeedFlush = false;
		// Checked only when is_need_flush is "true"; need_available_ram must then hold a decimal
		// MiB count, so 200 MiB free against "256" flushes while 300 does not.
		if(Boolean.valueOf(getResourceString("is_need_flush"))) {
			long availableMemory = getAvailableMemory();
			if(availableMemory < Long.parseLong(getResourceString("need_available_ram"))) {
				isNeedFlush = true;
				Logging(Log.ERROR, "is flushing memory");
				Logging(Log.ERROR, "available memory: " + String.valueOf(availableMemory));
			}
		}
		return isNeedFlush;
	}
	
	 public boolean supportsLocalNotifications() {
		 return Boolean.valueOf(getResourceString("support_local_notification"));
	 }
	 
	 public boolean supportsRemoteNotifications() {
		 return Boolean.valueOf(getResourceString("support_remote_notification"));
	 }
	 
	 public void exitGame() {
			// Requires a running activity instance.
			GameActivity.getInstance().exitGame();  
	}
	
	private static void Logging(int type, String msg) {
		if(DEBUG) {
			if(VERBOSE) {
				Log.v(TAG, msg);
				return;
			}
			switch(type) {
				case Log.INFO:
					Log.i(TAG, msg);
					break;
				case Log.WARN:
					Log.w(TAG, msg);
					break;
				case Log.DEBUG:
					Log.d(TAG, msg);
					break;
				case Log.ERROR:
					Log.e(TAG, msg);
					break;
				case Log.VERBOSE:				
					Log.e(TAG, msg);
					break;
			}	
		}
	}
	
	/**
	 * Same routing as the two-argument overload, but also passes the throwable to the log calls.
	 */
	private static void Logging(int type, String msg, Throwable tr) {
		if(DEBUG) {
			if(VERBOSE) {
				Log.v(TAG, msg, tr);
				return;
			}
			switch(type) {
			case Log.INFO:
				Log.i(TAG, msg, tr);
				break;
			case Log.WARN:
				Log.w(TAG, msg, tr);
				break;
			case Log.DEBUG:
				Log.d(TAG, msg, tr);
				break;
			case Log.ERROR:
				Log.e(TAG, msg, tr);
				break;
			case Log.VERBOSE:				
				Log.e(TAG, msg);
				break;
			}	
		}
	}

	public boolean haveAd() {
		String value = getResourceString("have_ad");
		// A missing have_ad key means ads are on; only an explicit value other than "true" turns
		// them off.
		return value != null ? Boolean.valueOf(value) : true;
	}

	public void showAd(String ad, String bonusId, boolean video) {
		Log.i(TAG, "GameService.showAd  " + ad);
		if (mAdManager != null) {
			// video selects the interstitial call, otherwise a regular ad, both keyed by ad and
			// bonusId.
			if (video) {
				mAdManager.showInterstitial(ad, bonusId);
			} else {
				mAdManager.showAd(ad, bonusId);
			}
		}
	}

	public void initAd() {
		// Builds the manager only once; a failed attempt leaves it null, so the next initAd call
		// tries again.
		if (mAdManager == null) {
			// Each setting is copied from the resource of the same name; missing ones go in as
			// null values, which HashMap accepts.
			Map<String, String> resources = new HashMap<String, String>();
			resources.put("tapjoy_app_id", getResourceString("tapjoy_app_id"));
			resources.put("tapjoy_secret_key", getResourceString("tapjoy_secret_key"));
			resources.put("chartboost_app_id", getResourceString("chartboost_app_id"));
			resources.put("chartboost_sig", getResourceString("chartboost_sig"));
			resources.put("colony_appId", getResourceString("colony_appId"));
			resources.put("colony_zone1", getResourceString("colony_zone1"));
			resources.put("colony_zone2", getResourceString("colony_zone2"));
			resources.put("vungle_app_id", getResourceString("vungle_app_id"));
			resources.put("playhaven_token", getResourceString("playhaven_token"));
			resources.put("playhaven_secret", getResourceString("playhaven_secret"));
			resources.put("sponsorpay_appid", getResourceString("sponsorpay_appid"));
			resources.put("sponsorpay_token", getResourceString("sponsorpay_token"));
			resources.put("ralbetia_key", getResourceString("ralbetia_key"));
			resources.put("ralbetia_placementId", getResourceString("ralbetia_placementId"));
			resources.put("trialpay_vic", getResourceString("trialpay_vic"));
			resources.put("trialpay_touchpointName", getResourceString("trialpay_touchpointName"));
			resources.put("trialpay_user_id", getResourceString("trialpay_user_id"));

			Map<String, IAdsManagerCallback> callbacks = new HashMap<String, IAdsManagerCallback>();
			IAdsManagerCallback showVungle = new IAdsManagerCallback() {
				
				@Override
				public void callback() {
					Log.i(TAG, "GameService.endShowVongleVideoCallback");
					endShowVongleVideoCallback();	
				}
			};
			// Registered under the names "endShowAd" and "updateMusic"; each callback just
			// forwards to a static native method.
			callbacks.put("endShowAd", showVungle);
			IAdsManagerCallback updateMusic = new IAdsManagerCallback() {
				
				@Override
				public void callback() {
					Log.i(TAG, "GameService.updateMusicSettingCallback()");
					updateMusicSettingCallback();	
				}
			};
			callbacks.put("updateMusic", updateMusic);
			
			try {
				// isF2p is true only for the exact version type "f2p", and isTablet is passed as
				// the literal false, independent of isTablet().
				boolean isF2p = getVersionType().compareTo("f2p") == 0;
				boolean isTablet = false;				
				mAdManager = (IAdsManager) Class.forName("com.dalbelio.ads.AdManager").newInstance();
				mAdManager.init(GameActivity.getInstance(), resources, callbacks, isF2p, isTablet);
			}
			catch(Exception ex) {
				Logging(Log.ERROR, "Error: Create ads manager");
				StackTraceElement[] els = ex.getStackTrace();
				for(StackTraceElement el : els) {
					Logging(Log.ERROR, el.toString());
				}
			}
		}
	}
	
	public int getAdPoints(String ad, String bonusId) {
		Log.i(TAG, "GameService.getAdPoints " + ad + "  " + bonusId);
		// Returns 0 when no ads manager exists, so native code sees no points instead of an error.
		return mAdManager != null ? mAdManager.getPoints(ad, bonusId) : 0;
	}

	public void spendAdPoints(String ad, String bonusId) {
		Logging(Log.ERROR, "GameService::spendAdPoints");
		if (mAdManager != null) {
			mAdManager.spendPoints(ad, bonusId);
		}
	}
	
	public static native void endShowVongleVideoCallback();
	
	public static native void updateMusicSettingCallback();
	
  public boolean isTablet() {
		// Large and extra-large screens both count as tablets.
		boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
  }

}
