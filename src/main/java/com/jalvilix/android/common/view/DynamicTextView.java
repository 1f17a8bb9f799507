/*
 * DynamicSolidTextView that applies the class-wide default typeface and color after each
 * constructor.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class DynamicTextView extends DynamicSolidTextView {
	
	public static int defaultColor = 0xffbebebe;
	
	private static Typeface typeface = null;
	private static int typefaceStyle2 = 0;
	
	public static void setDefaultTypeface(Typeface typeface1, int typefaceStyle3) {
		typeface = typeface1;
		typefaceStyle2 = typefaceStyle3;
	}
	
	/**
	 * Reads the statics as they stand at construction, so they must be set before views are
	 * created; an italic style also pads the current text through the overridden setTypeface.
	 */
	private void applyStyle() {
		if (typeface != null) setTypeface(typeface, typefaceStyle2);
		setTextColor(defaultColor);
	}

	public DynamicTextView(Context context) {
		super(context);
		applyStyle();
	}

	public DynamicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public DynamicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}

}
