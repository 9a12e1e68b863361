package com.dalbelio.doodleeverything;

import android.content.Context;
import android.util.Log;

public class GameResource {
	/** A tag to track down the created log entries. */
	private static final String TAG = GameResource.class.getSimpleName();
	
	/** The Context to take resources from. */
	private Context context = null;
	
	/**
	 * Constructor
	 * @param context The Context to take resources from.
	 */
	public GameResource(Context context) {
		this.context = context;
	}
	
	/**
	 * Looks up a resource id for the given parameters.
	 * @param key The type of the resource.
	 * @param name The resource name.
	 * @return The resource id.
	 * @throws NoSuchFieldException
	 * @throws ClassNotFoundException
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	private int getResourceId(String key, String name)
			throws NoSuchFieldException, ClassNotFoundException,
			IllegalArgumentException, IllegalAccessException {
		// Nested classes are looked up by binary name, e.g. "com.example.R$string", using the
		// app's package name rather than this class's package.
		String rc = context.getPackageName() + ".R$" + key;
		// getInt(null) reads a static field; any lookup failure propagates to the caller.
		return Class.forName(rc).getField(name).getInt(null);
	}
	
	/**
	 * Get a string resource value for a given name.
	 * @param name The name of the resource.
	 * @return The string value, or null if it can't be found.
	 */
	public String getString(String name) {
		String string = null;
		try {
			int resId = getResourceId("string", name);
			string = context.getResources().getString(resId);
		} catch (Exception e) {
			Log.e(TAG, "Can't get resource \"" + name + "\"", e);
		}
		return string;
	}	
}
