package com.dalbelio.doodleeverything;

/** 
 * Wrapper for an {@link android.Manifest} class.
 * 
 */
public final class Manifest   
{
	public static final class permission 
	{	
		/**
		 * Declared here so code in this package can refer to the permission name as a constant.
		 */
		public static final String PAYMENT_BROADCAST_PERMISSION = "com.dalbelio.inappimpl.PAYMENT_BROADCAST_PERMISSION"; 
	}
}
