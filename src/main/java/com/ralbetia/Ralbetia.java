package com.ralbetia;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * Ralbetia exposes the SDK through static functions:<br/>
 * <ul>
 * <li>{@link #setUserId(String)}</li>
 * <li>{@link #registerInstall(android.content.Context, String)}</li>
 * <li>{@link #registerApp(android.content.Context, String, String)}</li>
 * <li>{@link #registerEvent(String)}</li>
 * <li>{@link #setRewardListener(RewardListener)}</li>
 * <li>{@link #showAds(android.app.Activity, String, java.util.Map, RalbetiaListener)}</li>
 * <li>{@link #version()}</li>
 * </ul>
 * <br/>
 * Calling {@link #showAds(android.app.Activity, String, java.util.Map, com.ralbetia.Ralbetia.RalbetiaListener)}
 * requires the app to be registered first.
 */
public class Ralbetia {
    /**
     * <p>RalbetiaListener is for capturing calling status.</p>
     */
    public static interface RalbetiaListener {
        public void onFinished(Status value);
    }

    public static interface RewardListener {
        public void onFinished(String item, int amount);
    }

    public interface EventCallbackListener {
        public void onFinished(Status status);
    }

    private static EventTracker eventTracker;
    private static RewardTracker rewardTracker;
    private static RalbetiaListener adListener;

    private static synchronized RewardTracker getRewardTracker() {
        return rewardTracker;
    }

    public static Boolean interstitialLoadingStarted = false;

    /**
     * Starts a new EventTracker thread for the given context.
     * @param context
     */
    private static synchronized void startSession(Context context) {
        eventTracker = new EventTracker(context);
        eventTracker.start();
        eventTracker.initialize();
    }

    /**
     * This function is used internally.
     * @return  The current EventTracker, or null if none was started.
     */
    private static synchronized EventTracker getEventTracker() {
        return eventTracker;
    }

    /**
     * This method will launch the Ralbetia Activity for User interaction.<br/>
     * If the app is not registered, the listener is called with
     * <code>Status.AppNotRegistered</code> instead.
     * @param activity  The current Activity. e.g. 'this' for an application.
     * @param source    The source of the calling codes.
     * @param options   Additional options, null if not in use.
     * @param listener  The listener called with a <code>Status</code>.
     */
    public static void showAds(Activity activity, String source, Map<String, String> options,
                                  RalbetiaListener listener) {
        adListener = listener;
        // An app counts as registered only once SdkConfig holds an app id; registerInstall passes
        // null, so it alone does not enable ads.
        if (SdkConfig.getAppId() == null) {
            if (adListener != null) {
                adListener.onFinished(Status.AppNotRegistered);
            }
        } else {
            RalbetiaActivity.launch(activity, source, options);
        }
    }

    /**
     * This is a special interface when the user calls this function without options.
     * @param activity
     * @param source
     * @param listener
     */
    public static void showAds(Activity activity, String source, RalbetiaListener listener) {
        Ralbetia.showAds(activity, source, null, listener);
    }

    /**
     * Fetches an interstitial ad without additional options.
     *
     * @param source         The source of ads
     * @param listener       The listener called with a <code>Status</code>
     */
    public static void fetchInterstitialAd(String source, Ralbetia.RalbetiaListener listener) {
        Ralbetia.fetchInterstitialAd(source, null, listener);
    }

    public static void fetchInterstitialAd(String source, Map<String, String> options, final Ralbetia.RalbetiaListener listener) {
        // Only one interstitial fetch or show runs at a time; a call made while one is in flight
        // is dropped and its listener is never called.
        if(!interstitialLoadingStarted) {
            interstitialLoadingStarted = true;

            adListener = listener;

            if (SdkConfig.getAppId() == null) {
                if (adListener != null) {
                    adListener.onFinished(Status.AppNotRegistered);
                }
                // The flag must be cleared on every synchronous exit, or every later fetch or show
                // would be ignored.
                interstitialLoadingStarted = false;
            } else if (RalbetiaInterstitial.isReady()) {
                // A cached, unexpired ad is reported as OK without a new request.
                if (adListener != null) {
                    adListener.onFinished(Status.OK);
                }
                interstitialLoadingStarted = false;
            } else {
                RalbetiaInterstitial.fetchAd(source, "fetch", options,
                    new RalbetiaInterstitial.Listener() {
                        @Override
                        public void onFinished(Status status) {
                            // Cleared before notifying, so the listener may start another fetch
                            // from its callback.
                            interstitialLoadingStarted = false;
                            // adListener is read when the response arrives, so a later showAds
                            // call can redirect this result to a different listener.
                            if (adListener != null) {
                                adListener.onFinished(status);
                            }
                        }
                    }
                );
            }
        }
    }

    public static void showInterstitialAd(final Activity activity, String source, Ralbetia.RalbetiaListener listener) {
        Ralbetia.showInterstitialAd(activity, source, null, listener);
    }

    public static void showInterstitialAd(final Activity activity, String source, Map<String, String> options, final Ralbetia.RalbetiaListener listener) {
        if(!interstitialLoadingStarted) {
            interstitialLoadingStarted = true;

            adListener = listener;

            if (SdkConfig.getAppId() == null) {
                if (adListener != null) {
                    adListener.onFinished(Status.AppNotRegistered);
                }
                interstitialLoadingStarted = false;
            } else if (RalbetiaInterstitial.isReady()) {
                // A ready ad is shown at once; its outcome reaches the listener later through
                // dispatchStatus.
                RalbetiaInterstitial.show(activity);
                interstitialLoadingStarted = false;
            } else {
                RalbetiaInterstitial.fetchAd(source, null, options,
                    new RalbetiaInterstitial.Listener() {
                        @Override
                        public void onFinished(Status status) {
                            interstitialLoadingStarted = false;
                            // On OK the ad is shown instead of reporting; the listener hears only
                            // failures here, or the final status through dispatchStatus.
                            if (status == Status.OK) {
                                RalbetiaInterstitial.show(activity);
                            } else {
                                if (adListener != null) {
                                    adListener.onFinished(status);
                                }
                            }
                        }
                    }
                );
            }
        }
    }

    /**
     * Each finished ad checks pending rewards and clears the interstitial cache, so a shown ad is
     * never offered again.
     */
    static void dispatchStatus(Status status) {
        if (getRewardTracker() != null) {
            getRewardTracker().checkRewards();
        }
        RalbetiaInterstitial.reset();
        if (adListener != null) {
            adListener.onFinished(status);
        }
    }

    /**
     * A static way to get version of the SDK
     * @return  Current version of the SDK
     */
    public static String version() {
        return "2.8";
    }

    /**
     * A static function to set user ID.
     * @param userId    The unique identification of the user.  <b>Do not</b> use email address.<br/>
     *                  "A6DA3D03-FAE6-4C60-BF88-CE5ED7F6E3E2" for instance.
     */
    public static void setUserId(String userId) {
        SdkConfig.setUserId(userId);
    }

    public static void setClientType(String clientType) {
        SdkConfig.setClientType(clientType);
    }

    /**
     * Get userId set with {@link #setUserId(String)}.
     */
    public static String userId() {
        SdkConfig c = SdkConfig.getInstance();
        return c == null ? null : c.getUserId();
    }

    /**
     * Does nothing before an app id is registered. A listener is set only when a new tracker
     * thread is created; while one is alive, a new listener is ignored.
     */
    public static void setRewardListener(RewardListener rewardListener) {
        if (SdkConfig.getAppId() == null) {
            return;
        }
        if (getRewardTracker() == null || !getRewardTracker().isAlive()) {
            rewardTracker = new RewardTracker();
            rewardTracker.start();
            rewardTracker.setListener(rewardListener);
        }
    }

    /**
     * Registration of an app
     *
     * @param context           Current context
     * @param referrer    Optional attribute
     */
    public static void registerInstall(Context context, String referrer) {
        // Registers without an app id, so ad calls still report AppNotRegistered after this alone.
        SdkConfig.register(context, null);
        // Each call starts a new tracker thread and replaces the reference to any earlier one.
        startSession(context);
        getEventTracker().trackInstall(referrer);
    }

    /**
     * Registration of a paid app.
     *
     * @param context           Current context
     * @param app               app Id
     */
    public static void registerPaidApp(Context context, String app) {
        SdkConfig.register(context, app);
        startSession(context);
        getEventTracker().trackEvent("__install__", true);
    }

    public enum Status {
        OK, NotAvailable, AppNotRegistered
    }

    /**
     * Registration of an app
     *
     * @param context           Current context
     * @param app               app Id
     * @param referrer    Optional attribute; nothing is tracked when null
     */
    @Deprecated
    public static void registerApp(Context context, String app, String referrer) {
        SdkConfig.register(context, app);
        // A new session starts only when no tracker thread is alive, so repeated registration does
        // not track the install twice.
        if (getEventTracker() == null || !getEventTracker().isAlive()) {
            if (referrer != null) {
                startSession(context);
                getEventTracker().trackEvent(referrer, false);
            }
        }
    }

    /**
     * Registration of an "open" type of app
     *
     * @param context           Current context
     * @param app               app Id
     */
    public static void registerApp(Context context, String app) {
        SdkConfig.register(context, app);
        if (getEventTracker() == null || !getEventTracker().isAlive()) {
            startSession(context);
            getEventTracker().trackEvent("__install__", false);
        }
    }

    /**
     * Registers an in app event.
     * @return false if no event tracker was started yet.
     */
    public static boolean registerEvent(String event) {
        // Read once into a local so the null check and the send use the same tracker.
        EventTracker eventTracker = getEventTracker();
        if (eventTracker == null) {
            return false;
        }
        eventTracker.sendEvent(event);
        return true;
    }

    public static void setEventCallback(EventCallbackListener listener) {
        // Has no effect if called before a register method has started a session.
        if (getEventTracker() != null) {
            getEventTracker().setEventCallback(listener);
        }
    }
}
