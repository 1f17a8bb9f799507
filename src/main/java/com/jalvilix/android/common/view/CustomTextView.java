/*
 * Non-interactive CustomButton in the platform text-view style, with clicks, long clicks and focus
 * turned off.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomTextView extends CustomButton {
	
	public CustomTextView(Context context) {
		this(context, null);
	}
	
	public CustomTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}
	
	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(false);
		setLongClickable(false);
		setFocusable(false);
	}
	
	/**
	 * A no-op, so state changes and setTextColors never recolor; the color stays the one set at
	 * construction or set directly with setTextColor.
	 */
	@Override
	protected void updateTextColor() {}
}
