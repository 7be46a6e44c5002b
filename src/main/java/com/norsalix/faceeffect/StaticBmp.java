package com.norsalix.faceeffect;

import android.graphics.Bitmap;

/**
 * 
 * Stores the Default and End bitmaps to be used by the App in different
 * activites.
 *
 */

public class StaticBmp {
	
	/**
	 * Stores the default bitmap
	 */
	public static Bitmap startBmp;
	
	/**
	 * Stores the altered bitmap
	 */
	public static Bitmap endBmp;
}
