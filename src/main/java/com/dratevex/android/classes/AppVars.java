package com.dratevex.android.classes;

import android.graphics.Bitmap;

public class AppVars {

/**
 * Splash delay, in milliseconds.
 */
public static final int SplashTime = 1500;
	
	/**
	 * Clear a Bitmap
	 * @param bm : Bitmap to clear
	 */
	public static void clearBitmap(Bitmap bm) {
		// After this, bm must not be drawn or read. A null bm throws NullPointerException.
		bm.recycle();
		System.gc();
	}
}
