/*
 * DynamicSolidTextView that applies a class-wide default typeface and color at construction,
 * anchors text to the top and centers it horizontally. It sizes text from its height minus the
 * value DrawableLoader.getScaleLevel() returns.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import com.jalvilix.android.common.util.DrawableLoader;

public class HorizontalLabelBox extends DynamicSolidTextView {
	
	public static int defaultColor = 0xff999999;
	
	private static Typeface typeface = null;
	/**
	 * These statics are read only at construction, so set them before views are created.
	 */
	private static int typefaceStyle3 = 0;
	
	public static void setDefaultTypeface(Typeface typeface1, int typefaceStyle4) {
		typeface = typeface1;
		typefaceStyle3 = typefaceStyle4;
	}
	
	private void applyStyle() {
		if (typeface != null) setTypeface(typeface, typefaceStyle3);
		setTextColor(defaultColor);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
	}

	public HorizontalLabelBox(Context context) {
		super(context);
		applyStyle();
	}

	public HorizontalLabelBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle();
	}

	public HorizontalLabelBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != oldh) {
			// The superclass has already set 0.72 × h, and this replaces it, e.g. h = 60 with a
			// scale level of 4 gives 56 × 0.72 = 40.32 px.
			float scaled = (float) h - DrawableLoader.getScaleLevel();
			float textSize = scaled * 0.72f;
			setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}

}
