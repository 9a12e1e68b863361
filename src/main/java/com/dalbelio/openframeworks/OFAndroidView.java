/*
 * A GL surface view that acts as its own renderer and passes GL-thread callbacks to the native
 * OFAndroidApp layer. Surface creation and pause only raise flags. The next onDrawFrame sees a
 * raised flag, calls surfaceCreated once, clears the flags and then renders, so the reload always
 * runs on the GL thread before any drawing. Size changes are passed on, swapped into portrait
 * order when the view was built for portrait. An EGL config chooser looks for 8-bit RGBA with a
 * depth buffer that steps down from 24 bits.
 */
package com.dalbelio.openframeworks;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.dalbelio.doodleeverything.GameUnlockReceiver;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class OFAndroidView extends GLSurfaceView implements GLSurfaceView.Renderer {
	
    private static final boolean DEBUG = false;
    private static final boolean VERBOSE = true;
    private static final String  TAG = OFAndroidView.class.getSimpleName();
    /**
     * This flag is static, so every instance of the view shares it. Surface creation and pause set
     * it, and onDrawFrame consumes it.
     */
    private static boolean mLoad = false;
	
    /**
     * Nothing in this class sets this to true, so the reload argument that onDrawFrame passes
     * depends only on IS_NEED_RELOAD.
     */
    private boolean mIsSupportSaveContext = false;
    
	public OFAndroidView(Context context, int orientation) {
		super(context);
		if(VERBOSE) Log.v(TAG, "OFAndroidView.ctor");
		init();
		mOrientation = orientation;
	}

	/**
	 * This constructor leaves mOrientation at ORIENTATION_UNDEFINED, so sizes go to native code
	 * unswapped.
	 */
	public OFAndroidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(VERBOSE) Log.v(TAG, "OFAndroidView.ctor");
		init();
	}
	
	/**
	 * setRenderer has to come before setRenderMode, because GLSurfaceView accepts a render mode
	 * only after a renderer is set.
	 */
	private void init() {
		preserveGLContextOnPause();
		setRenderer(this);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	private void preserveGLContextOnPause() {
	}

	private GLSurfaceView.EGLConfigChooser mEGLConfigChooser = new GLSurfaceView.EGLConfigChooser() {
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			EGLConfig best = null;
			EGLConfig[] configs = new EGLConfig[100];
			int[] value = new int[1];
			// Tries depth sizes 24, 20, 16, 12 and 8 in that order and stops at the first size
			// that gets any match. If none matches, it returns null.
			for(int depth = 24; depth > 4; depth -= 4) {
				if(best != null)
					break;
				Log.d(TAG, "Searching with depth of " + depth + " bits");
				int attrs[] = { EGL10.EGL_RED_SIZE, 8,
								EGL10.EGL_GREEN_SIZE, 8,
								EGL10.EGL_BLUE_SIZE, 8,
								EGL10.EGL_ALPHA_SIZE, 8,
								EGL10.EGL_DEPTH_SIZE, depth,
								EGL10.EGL_STENCIL_SIZE, 0,
								EGL10.EGL_NONE };
				if(egl.eglChooseConfig(display, attrs, configs, configs.length, value)) {
					for(int i = 0; i < value[0]; ++i) {
						Log.d(TAG, "Candidate " + Integer.toString(i + 1) + ":");
						logConfig(egl, display, configs[i]);
						Log.d(TAG,"------------------------------------------");
					}
					// Picks the last config that eglChooseConfig reported, not the first. The
					// configs array holds at most 100 entries.
					if(value[0] > 0 && best == null) {
						best = configs[value[0] - 1];
						Log.d(TAG, "Best config:");
						logConfig(egl, display, best);
					}
				}
			}
			return best;
		}
		
		private String logConfigString(EGL10 egl, EGLDisplay display, EGLConfig config) {
			int r = 0, g = 0, b = 0, a = 0, d = 0, s = 0;
			int value[] = new int[1];
			if(egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, value)) {
				r = value[0];
			}
			if(egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, value)) {
				g = value[0];
			}
			if(egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, value)) {
				b = value[0];
			}
			if(egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, value)) {
				a = value[0];
			}
			if(egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, value)) {
				d = value[0];
			}
			if(egl.eglGetConfigAttrib(display, config, EGL10.EGL_STENCIL_SIZE, value)) {
				s = value[0];
			}
			// For example, RGBA 8/8/8/8 with depth 24 and stencil 0 prints as 8888:24:0. Any
			// attribute whose query fails prints as 0.
			return Integer.toString(r) + Integer.toString(g) + Integer.toString(b) + Integer.toString(a) + ":" + d + ":" + s;
		}
		
		private void logConfig(EGL10 egl, EGLDisplay display, EGLConfig config) {
			Log.d(TAG, logConfigString(egl, display, config));
		}
		
	};
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if(VERBOSE) Log.v(TAG, "onSurfaceCreated");
		String glExts = gl.glGetString(GL10.GL_EXTENSIONS);
		Log.d(TAG, "Supported GL extensions: " + glExts);
		mLoad = true;
		// Setting this shared flag makes the next frame ask native code for a full reload.
		GameUnlockReceiver.IS_NEED_RELOAD = true;
	}
	
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		if(VERBOSE) Log.v(TAG, "onSurfaceChanged: width=" + w + ", height=" + h);
		// In portrait, a size such as 1280x720 is passed as 720x1280, so native code always sees a
		// width no larger than the height.
		if(mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			if (w > h) {
				OFAndroidApp.surfaceChanged(h, w);
			} else {
				OFAndroidApp.surfaceChanged(w, h);
			}
		} else {
			OFAndroidApp.surfaceChanged(w, h);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(VERBOSE) Log.v(TAG, "onPause");
		// Marks a reload for the first frame drawn after resume.
		mLoad = true;
	}

	private int mOrientation = Configuration.ORIENTATION_UNDEFINED;
	public void onDrawFrame(GL10 gl) {
		// Either flag causes one surfaceCreated call, and both flags are then cleared so later
		// frames only render. After onSurfaceCreated, reload is true. After a pause alone, it is
		// false unless IS_NEED_RELOAD was set elsewhere.
		if(mLoad || GameUnlockReceiver.IS_NEED_RELOAD) {
			mLoad = false;
			OFAndroidApp.surfaceCreated(GameUnlockReceiver.IS_NEED_RELOAD && !mIsSupportSaveContext);
			GameUnlockReceiver.IS_NEED_RELOAD = false;
		}
		OFAndroidApp.render();
	}

}
