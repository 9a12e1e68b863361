/*
 * Sends name/value events as HTTP GET requests on background threads. log() creates a static
 * instance on first use. push adds events to a static queue and starts a fresh worker thread
 * whenever the queue was empty. The worker drains the queue one request at a time. Each request
 * carries a hex MD5 of an identifier built from the device ID, the SIM serial and the Android ID.
 * Failures are swallowed, so an event whose request fails is dropped.
 */
package com.dalbelio.openframeworks;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedList;
import java.util.UUID;

class SpecLogging extends Thread {
    
    private static SpecLogging mLogging = null;
    /**
     * All instances share this queue, and every access to it is inside synchronized(mQueue).
     */
    private static LinkedList<Item> mQueue = new LinkedList<Item>();
    
    public class Item {
        public String name  = null;
        public String value = null;
    }
    
    long mTime;
    private Context mContext;
    
    /**
     * The context from the first call is kept. Later calls reuse the stored instance and ignore
     * their own context.
     */
    public static void log(Context context, String name, String value) {
        if(mLogging == null) {
            mLogging = new SpecLogging(context);
        }
        mLogging.push(name, value);
    }
    
    public SpecLogging(Context context) {
        mContext = context;
    }
    
    public void push(String name, String value) {
        Item item = new Item();
        item.name = name;
        item.value = value;
        boolean needRun = false;
        synchronized (mQueue) {
            // Only a push onto an empty queue starts a worker. Items pushed while the queue is
            // non-empty wait for a worker that is already running.
            needRun = mQueue.isEmpty();
            mQueue.offer(item);
        }
        if(needRun) {
            // The worker is a new instance that shares the static queue and carries this
            // instance's context for getUDID.
            new SpecLogging(mContext).start();
        }
    }
    
    @Override
    public void run() {
        while(true) {
            Item item = null;
            synchronized (mQueue) {
                if(!mQueue.isEmpty()) {
                    item = mQueue.poll();
                }
            }
            if(item != null) {
                String address = "http://stats.example/stats/china.php?";
                String name = "";
                if(item.name != null) {
                    // A null name or value is sent as an empty parameter.
                    // URLEncoder.encode(String) uses the platform default charset.
                    name = URLEncoder.encode(item.name);
                }
                String value = "";
                if(item.value != null) {
                    value = URLEncoder.encode(item.value);
                }
                HttpURLConnection urlConnection = null;
                try {
                    // If getUDID returns null, the text "null" is sent as the udid.
                    address += "udid=" + getUDID() + "&name=" + name + "&value=" + value;
                    URL url = new URL(address);
                    urlConnection = (HttpURLConnection)url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    byte[] data = new byte[128];
                    // Reads the response to the end of the stream and throws the body away.
                    while(in.read(data) > 0) {
                    }
                    in.close();
                } catch (Exception e) {
                } finally {
                    // Releases the connection when the request fails as well.
                    if(urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // Yields after each request and keeps looping until a poll finds the queue empty,
                // which ends the thread.
                Thread.yield();
            } else {
                break;
            }
        }
    }
    
    private String getUDID() {
        String uuid = null;
        try {
            TelephonyManager telManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDeviceId = telManager.getDeviceId();
            final String tmSerialId = telManager.getSimSerialNumber();
            final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A missing device ID or SIM serial counts as 0.
            final int deviceId = (tmDeviceId != null ? tmDeviceId.hashCode() : 0);
            long serial = 0;
            if(tmSerialId != null) {
                serial = tmSerialId.hashCode();
            }
            // The low 64 bits are the device-ID hash shifted into the upper half, ORed with the
            // serial hash. For example, deviceId 1 and serial 2 give 0x0000000100000002. A
            // negative serial hash sign-extends and sets every upper bit.
            final UUID deviceUuid = new UUID(androidId.hashCode(), (((long)deviceId) << 32) | serial);
            uuid = deviceUuid.toString();
            
            byte[] bytes = uuid.getBytes("UTF-8");
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.update(bytes, 0, bytes.length);
            bytes = digester.digest();
            
            // Reading the digest as a positive number drops leading zero bytes, so the hex string
            // can be shorter than 32 characters.
            BigInteger bi = new BigInteger(1, bytes);
            uuid = bi.toString(16);
        } catch (Exception e) {
            uuid = null;
        }
        return uuid;
    }

}
