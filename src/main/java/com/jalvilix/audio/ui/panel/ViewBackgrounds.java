/*
 * Base class for the strip holders, giving them one background setter. It uses View.setBackground
 * on API 16 and later and setBackgroundDrawable below that.
 */
package com.jalvilix.audio.ui.panel;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public abstract class ViewBackgrounds
{
	/**
	 * Read once when the class loads.
	 */
	private static int sdkVersion = Build.VERSION.SDK_INT;

	ViewBackgrounds() {}
	
	@SuppressLint("NewApi")
	protected static void setBackground(View v, Drawable d)
	{
		if (sdkVersion >= 16)
				v.setBackground(d);
		else
			v.setBackgroundDrawable(d);
	}
}
