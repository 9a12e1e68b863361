/*
 * Static native entry points for lifecycle, GL surface, rendering, playback-completion and
 * per-pointer touch events. The bodies are in native code, so a loaded native library must
 * register them before any of them is called.
 */
package com.dalbelio.openframeworks;

public class OFAndroidApp {

	public static native void init(Object activity, String dataDir);
	public static native void render();
	public static native void surfaceCreated(boolean reload);
	public static native void surfaceChanged(int w, int h);
	public static native void pause();
	public static native void resume();
	public static native boolean backPressed();
	public static native void destroy();
	
	public static native void playerCompleted(long userPtr);

	public static native void touchDown(int id, float x, float y);
	public static native void touchUp(int id, float x, float y);
	public static native void touchMoved(int id, float x, float y);


}
