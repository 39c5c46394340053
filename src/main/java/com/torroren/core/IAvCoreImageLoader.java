package com.torroren.core;

import android.graphics.Bitmap;

/**
 * An interface used to provide the core image loading capabilities, e.g. loading them from an APK file. 
 *
 */
public interface IAvCoreImageLoader {
	
	/**
	 * AvCore will call this function to obtain images by name.
	 * @param imgName The name of the image to load
	 * @return A Bitmap object holding the image to be loaded
	 */
	public Bitmap loadImage(String imgName);
}
