/*
 * Measures the default display and publishes the results as static fields that other classes read.
 * It finds the full physical pixel size through the best available route, derives physical inches
 * and a size class, and computes insets that would trim the screen to a long/short ratio between
 * 1.6 and 1.7777778 (plus a second pair of bounds). Insets and aspectAdjusted are only ever set,
 * never cleared, so a repeated call keeps earlier values. Any exception is swallowed and leaves
 * the fields partly updated.
 */
package com.jalvilix.android.common.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.lang.reflect.Method;
					
public final class DisplayInfo {

	public static float xdpi;
	public static float ydpi;
	public static float widthInches;
	public static float heightInches;
	public static float diagonalInches;

	public static int screenHeight;
	public static int screenWidth;

	public static int longSide;
	public static int shortSide;
	
	public static boolean aspectAdjusted = false;

	public static int leftInset = 0;	
	public static int topInset = 0;
	public static float leftInsetPercent = 0;
	public static float topInsetPercent = 0;
	
	public static int rightInset = 0;	
	public static int bottomInset = 0;
	public static float rightInsetPercent = 0;
	public static float bottomInsetPercent = 0;
	
	// small=2,normal=1,large=0
	public static int sizeClass = 0;
	
	public static boolean hasSoftKeys = false;

	public static void measure(Context context) {
		try {
			int height = 0, width = 0, realHeight = 0, realWidth = 0;

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			AppSettings.densityDpi = metrics.densityDpi;
			height = metrics.heightPixels;
			width = metrics.widthPixels;
			// getRealMetrics includes the system bar areas that getMetrics leaves out. It exists
			// from API 17; below that, the zero values trigger the fallbacks.
			if (Build.VERSION.SDK_INT >= 17) {
				DisplayMetrics realMetrics = new DisplayMetrics();
				display.getRealMetrics(realMetrics);
				realHeight = realMetrics.heightPixels;
				realWidth = realMetrics.widthPixels;
			}
			// Fallbacks run in order: the getRealSize method through reflection, then
			// getRawHeight/getRawWidth, and finally the app-area size from getMetrics.
			if ((realHeight == 0) || (realWidth == 0)) {
				try {
					Method mGetRawH = Display.class.getMethod("getRealSize", Point.class);
					Point realSize = new Point();
					mGetRawH.invoke(display, realSize);
					realHeight = realSize.y;
					realWidth = realSize.x;
				}
				catch (Exception ex) {
					try {
						Method mGetRawH = Display.class.getMethod("getRawHeight");
						Method mGetRawW = Display.class.getMethod("getRawWidth");
						realHeight = (Integer) mGetRawH.invoke(display);
						realWidth = (Integer) mGetRawW.invoke(display);
					}
					catch (Exception ex2) {
						realHeight = metrics.heightPixels;
						realWidth = metrics.widthPixels;
					}
				}
			}
			xdpi = metrics.xdpi;
			ydpi = metrics.ydpi;
			// Example: a 1080x2400 panel at 400 dpi on both axes gives 2.7 by 6.0 inches and a
			// diagonal of sqrt(7.29 + 36) ≈ 6.58.
			widthInches = (float) realWidth / xdpi;
			heightInches = (float) realHeight / ydpi;
			diagonalInches = (float) Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0));
			
			// Below API 19 the stored screen size is the app area rather than the real panel size.
			if (Build.VERSION.SDK_INT >= 19) {
				screenHeight = realHeight;
				screenWidth = realWidth;
			}
			else {
				screenHeight = height;
				screenWidth = width;
			}
			
			if (screenHeight < screenWidth) {
				shortSide = screenHeight;
				longSide = screenWidth;
			}
			else {
				shortSide = screenWidth;
				longSide = screenHeight;
			}
			
			// Either condition alone picks the smaller class. For example, a 5.5-inch screen with
			// a 1920-pixel long side is not below 4 inches or 850 pixels, but is below 6 inches,
			// so it gets class 1.
			if ((diagonalInches < 4f) || (longSide < 850)) {
				sizeClass = 2;
			}
			else if ((diagonalInches < 6f) || (longSide < 1100)) {
				sizeClass = 1;
			}
			else {
				sizeClass = 0;
			}
			
			// Example for 1080x2400: the ratio is 2.22, above 1.7777778, so exactHeight = 1920,
			// topInset = (2400 - 1920) / 2 = 240 and topInsetPercent = 100 × 480 / 1920 = 25.
			float aspectRatio = ((float) longSide) / shortSide;
			if (aspectRatio < 1.6f) {
				float exactWidth = longSide / 1.6f;
				leftInset = (int) ((shortSide - exactWidth) / 2 + 0.5f);
				leftInsetPercent = (100f * (shortSide - exactWidth)) / exactWidth;
				aspectAdjusted = true;
			}
			else if (aspectRatio > 1.7777778f) {
				float exactHeight = 1.7777778f * shortSide;
				topInset = (int) ((longSide - exactHeight) / 2 + 0.5f);
				topInsetPercent = (100f * (longSide - exactHeight)) / exactHeight;
				aspectAdjusted = true;
			}
			
			// Checked independently of the first pair. For 1080x2400 the inverse ratio is 0.45, so
			// exactHeight = 1080 / 0.53333336 ≈ 2025, bottomInset = 187.5 + 0.5, truncated to 188,
			// and bottomInsetPercent ≈ 18.5.
			float inverseAspectRatio = ((float) shortSide) / longSide;
			if (inverseAspectRatio < 0.53333336f) {
				float exactHeight = shortSide / 0.53333336f;
				bottomInset = (int) ((longSide - exactHeight) / 2 + 0.5f);
				bottomInsetPercent = (100f * (longSide - exactHeight)) / exactHeight;
				aspectAdjusted = true;
			}
			else if (inverseAspectRatio > 0.5925926f) {
				float exactWidth = 0.5925926f * longSide;
				rightInset = (int) ((shortSide - exactWidth) / 2 + 0.5f);
				rightInsetPercent = (100f * (shortSide - exactWidth)) / exactWidth;
				aspectAdjusted = true;
			}
			
			if (Build.VERSION.SDK_INT >= 17) {
				hasSoftKeys = (((width > 0) && (realWidth - width > 0)) || ((realWidth - width > 0) || (realHeight - height > 0))); 
			}
			else if (Build.VERSION.SDK_INT >= 14) {
				// Between API 14 and 16, soft keys are assumed only when the device has neither a
				// permanent menu key nor a hardware back key.
				boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
				boolean hasDeviceKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
				hasSoftKeys = !(hasPermanentMenuKey || hasDeviceKey);
			}
			else {
				hasSoftKeys = false;
			}
		}
		catch (Exception e) {
		}
	}

}
