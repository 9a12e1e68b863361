/*
 * Keeps one interstitial ad cached in static fields, so every caller shares it. fetchAd sends a
 * JSON request built from the source, platform, format, optional action, device parameters and
 * caller options. A response with status "available" stores the ad URL and a ten-minute expiry.
 * Ralbetia calls isReady to skip fetching while that cache is valid and calls show after a
 * successful fetch. show launches the ad or reports NotAvailable, and Ralbetia.dispatchStatus
 * clears the cache through reset.
 */
package com.ralbetia;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

 final class RalbetiaInterstitial {
    static String adUrl;
    static Date expiry;
    static Boolean available;
    private static String source;

    static public interface Listener {
        /**
         * This method will get invoked when the calling is finished.<br/>
         * @param value The value returned from the caller.  @see Status
         */
        public void onFinished(Ralbetia.Status value);
    }

    public static void fetchAd(String source, String action, Map<String, String> options, final Listener listener) {

        SdkConfig.getInstance();


        // Stored before the request is sent, so a later show uses the source of the most recent
        // fetch even if its response has not arrived.
        RalbetiaInterstitial.source = source;

        List<BasicNameValuePair> adParams = new ArrayList<BasicNameValuePair>();
        adParams.add(new BasicNameValuePair("src", source));
        adParams.add(new BasicNameValuePair("device_platform", SdkConfig.getDevicePlatform()));
        adParams.add(new BasicNameValuePair("format", "interstitial"));
        if (action != null) {
            adParams.add(new BasicNameValuePair("action", action));
        }

        adParams.add(new BasicNameValuePair("sdk_version", "2.8"));

        EventTracker.addDeviceParams(adParams);

        // Add any user set options.
        if (options != null) {
            // Caller options are appended after the built-in parameters; a key that repeats a
            // built-in name adds a second pair rather than replacing it.
            for (Map.Entry<String, String> kv : options.entrySet()) {
                adParams.add(new BasicNameValuePair(kv.getKey(), kv.getValue()));
            }
        }

        List<BasicNameValuePair> headers = new ArrayList<BasicNameValuePair>();
        headers.add(new BasicNameValuePair("sdk_version", "2.8"));

        final String msg = "checkInterstitial: " + source;

        JsonRequest request = new JsonRequest(msg);
        String domain = "https://hs.ralbetia.net/adpick" + "/media.json";
        String ralbetiaUrl = JsonRequest.buildUrl(domain, adParams);
        request.send(ralbetiaUrl, headers, new JsonRequest.Callback() {
            @Override
            public void onResponse(JSONObject json) {
                try {
                    Ralbetia.Status value;
                    // org.json getString throws JSONException when a key is missing, so a response
                    // without "status", or an available one without "url", ends in the catch and
                    // reports NotAvailable.
                    if (json.getString("status").equals("available")) {
                        value = Ralbetia.Status.OK;
                        adUrl = json.getString("url");
                        // Cache expires in 10minutes
                        expiry = new Date(new Date().getTime() + 10 * 60 * 1000);
                        available = true;
                    } else {
                        // If no interstitial ad found
                        value = Ralbetia.Status.NotAvailable;
                        available = false;
                    }
                    if (listener != null) {
                        listener.onFinished(value);
                    }
                } catch (JSONException e) {
                    available = false;
                    if (listener != null) {
                        listener.onFinished(Ralbetia.Status.NotAvailable);
                    }
                }
            }

            @Override
            public void onError(int statusCode) {
                // On a request error the old adUrl and expiry stay, but available becomes false,
                // so isReady returns false.
                if (listener != null) {
                    listener.onFinished(Ralbetia.Status.NotAvailable);
                }
                available = false;
            }
        });
    }

    public static void show(Activity activity) {
        // Both a source and a cached URL are needed; otherwise NotAvailable goes through
        // dispatchStatus, which also calls reset.
        if (source != null && adUrl != null) {
            RalbetiaActivity.launch(activity, source, true, adUrl);
        } else {
            Ralbetia.dispatchStatus(Ralbetia.Status.NotAvailable);
        }
    }

    public static Boolean isReady() {
        // before is strict: with expiry at fetch time plus 600000 ms, a check 599999 ms later can
        // be true and one at 600000 ms is false.
        if (expiry != null) {
            return new Date().before(expiry) && available;
        }
        return false;
    }

    /**
     * source is left as is; only the cached ad and its availability are cleared.
     */
    public static void reset() {
        expiry = null;
        available = false;
        adUrl = null;
    }
}
