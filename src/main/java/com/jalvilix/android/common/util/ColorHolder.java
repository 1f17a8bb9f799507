/*
 * Keeps one app-wide tint color and the multiply filter built from it. colorFilter stays null
 * until setColor runs, and DrawableLoader.grayscale is read only during that call.
 */
package com.jalvilix.android.common.util;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;

public final class ColorHolder {
	public static int colorValue = 0xff660000;
	public static ColorFilter colorFilter = null;
	
	public static void setColor(int color) {
		colorValue = color;
		if (DrawableLoader.grayscale) {
			colorFilter = ColorTheme.desaturateFilter;
		} else if (color != -1) {
        	colorFilter = new LightingColorFilter(color, 0x00000000); 
        } else {
        	colorFilter = null;
        }
	}
	
}
