/*
 * Plays one asset file through an Android MediaPlayer for a native player identified by a long
 * handle, and tells that native side through OFAndroidApp when playback completes. The MediaPlayer
 * is built lazily by start() and torn down by stop() or close(), while volume and seek position
 * live in fields so a rebuilt player gets them back. Every public method except the constructor is
 * synchronized and logs failures instead of throwing.
 */
package com.dalbelio.doodleeverything;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.dalbelio.openframeworks.OFAndroidApp;

import java.io.IOException;

public class Player {

	private static final String TAG = Player.class.getSimpleName();

	private Context context;
	private MediaPlayer mPlayer;
	private String filename;
	private long nativePlayer;

	/**
	 * Volume to reapply when a player is built; -1 means none was set, so init() keeps the
	 * MediaPlayer default.
	 */
	private float volume;
	/**
	 * Last requested position in ms; -1 means init() replays no seek.
	 */
	private int seekPos;

	/**
	 * @param nativePlayer Pointer to C++ player class
	 */
	public Player(Context context, String filename, long nativePlayer)
			throws IOException {
		this.context = context;
		this.filename = filename;
		this.nativePlayer = nativePlayer;
		volume = -1f;
		seekPos = -1;
	}

	/**
	 * Opens the asset descriptor, routes completion to the native handle, applies the saved
	 * volume, prepares synchronously and replays the saved seek; any failure is only logged, so
	 * mPlayer may still be null afterwards.
	 */
	private void init() {
		AssetFileDescriptor fd = null;
		try {
			fd = context.getAssets().openFd(filename);
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					OFAndroidApp.playerCompleted(nativePlayer);
				}
			});
			mPlayer.setDataSource(fd.getFileDescriptor(),
					fd.getStartOffset(), fd.getLength());
			if (volume >= 0)
				mPlayer.setVolume(volume, volume);
			mPlayer.prepare();
			// Seeking after prepare() reapplies the saved position to a fresh player.
			if (seekPos >= 0) {
				mPlayer.seekTo(seekPos);
			}
		} catch (Exception e) {
			Log.e(TAG, "Can't create MediaPlayer for \"" + filename + "\"", e);
		} finally {
			if (fd != null) {
				try {
					fd.close();
                } catch (IOException e) {}
			}
		}
	}

	public synchronized void start() {
		try {
			if (mPlayer == null)
				init();
			mPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, "Can't start player", e);
		}
	}

	/**
	 * Releasing and nulling the player makes the next start() rebuild it from the asset, with the
	 * saved volume and seek position reapplied.
	 */
	public synchronized void stop() {
		try {
			if (mPlayer != null) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "Can't stop player", e);
		}
	}

	public synchronized void pause() {
        try {
            if(mPlayer != null) {
                mPlayer.pause();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Can't pause player", ex);
        }
    }

	/**
	 * Stored even with no player so init() applies it later; the same value goes to both channels.
	 */
	public synchronized void setVolume(float v) {
		try {
			volume = v;
			if (mPlayer != null)
				mPlayer.setVolume(v, v);
		} catch (Exception e) {
			Log.e(TAG, "Can't set volume", e);
		}
	}

	public synchronized boolean isPlaying() {
		try {
			return mPlayer != null && mPlayer.isPlaying();
		} catch (Exception e) {
			Log.e(TAG, "Can't get playing state", e);
			return false;
		}
	}

	public synchronized int getCurrentPosition() {
		try {
			if (mPlayer != null)
				return mPlayer.getCurrentPosition();
		} catch (Exception e) {
			Log.e(TAG, "Can't get current position", e);
		}
		// -1 means there is no player or the position could not be read.
		return -1;
	}

	/**
	 * Stored first so a seek made while no player exists takes effect when init() next prepares
	 * one.
	 */
	public synchronized void seekTo(int pos) {
		try {
			seekPos = pos;
			if (mPlayer != null)
				mPlayer.seekTo(pos);
		} catch (Exception e) {
			Log.e(TAG, "Can't seek to " + pos + "ms", e);
		}
	}

	/**
	 * Unlike stop(), also forgets the saved volume and seek, so a later start() begins from
	 * MediaPlayer defaults.
	 */
	public synchronized void close() {
		try {
			if (mPlayer != null)
				mPlayer.release();
			mPlayer = null;
			volume = -1f;
			seekPos = -1;
		} catch (Exception e) {
			Log.e(TAG, "Can't close player", e);
		}
	}
}
