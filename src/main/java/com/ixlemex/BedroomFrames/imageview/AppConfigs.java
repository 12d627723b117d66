/*
 * Creates a single instance lazily on the first getInstance call and reads the system display
 * metrics only then. Later calls return those same sizes even if the display changes.
 */
package com.ixlemex.BedroomFrames.imageview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The device's display size in pixels, the largest size a photo is decoded at.
 */
public class AppConfigs {
	private static AppConfigs instance;
	public int deviceWidth;
	public int deviceHeight;

	private AppConfigs() {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		deviceWidth = metrics.widthPixels;
		deviceHeight = metrics.heightPixels;
	}

	public static AppConfigs getInstance() {
		if (instance == null) {
			instance = new AppConfigs();
		}
		return instance;
	}
}
