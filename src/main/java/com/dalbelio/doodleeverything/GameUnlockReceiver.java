/*
 * Records screen-off and unlock broadcasts in shared static flags and derives from them a static
 * flag asking the game to reload; GameActivity also clears the lock flags and sets the reload
 * flag.
 */
package com.dalbelio.doodleeverything;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GameUnlockReceiver extends BroadcastReceiver
{
	/** A tag to track down the created log entries. */
	private static final String TAG = GameUnlockReceiver.class.getSimpleName();
	
	public static boolean IS_UNLOCK = false;
	public static boolean IS_LOCK = false;
	public static boolean IS_NEED_RELOAD = false;
	
	/**
	 * A screen-off then an unlock, or both flags clear, marks a reload; the first case also resets
	 * both flags, while a screen-off alone or an unlock without one does not.
	 */
	private static void setNeedReload()
	{
		boolean reloadMarked = false;
		
		if(IS_LOCK && IS_UNLOCK)
		{
			IS_LOCK = false;
			IS_UNLOCK = false;
			reloadMarked = true;
			IS_NEED_RELOAD = true;
		}
		
		if(!reloadMarked && !IS_LOCK && !IS_UNLOCK)
		{
			IS_NEED_RELOAD = true;
		}
		Log.e(TAG, "is_need_reload: " + IS_NEED_RELOAD);
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{   
	  Log.e(TAG, "onReceive " + intent.getAction());
	  
	  if (intent.getAction().equals(Intent.ACTION_USER_PRESENT))
	  {
	  	IS_UNLOCK = true;
	  }
	  else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
	  {
	  	IS_UNLOCK = false;
	  	IS_LOCK = true;
	  }
	  
		setNeedReload();
	}
}
