/*
 * Toggle button whose padding is kept as fractions of its width and height. The pixel padding is
 * recomputed from the current size whenever a fraction changes while their sum is above zero, and
 * after every size or background change.
 */
package com.jalvilix.android.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class CustomPaddingToggleButton extends CustomToggleButton {
	
	public CustomPaddingToggleButton(Context context) {
		super(context);
	}
	
	public CustomPaddingToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomPaddingToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean paddingApplied = false;
	private float paddingLeft = 0;
	private float paddingRight = 0;
	private float paddingTop = 0;
	private float paddingBottom = 0;
	
	public void setPaddingBottom(float paddingBottom1) {
		if (paddingBottom1 == paddingBottom) return;
		paddingBottom = paddingBottom1;
		// Before layout the width and height are 0, so the padding stays 0 until onSizeChanged.
		paddingApplied = (paddingLeft + paddingRight + paddingTop + paddingBottom > 0);
		if (paddingApplied) applyPadding(getWidth(), getHeight());
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable bg) {
		// A new background can replace the padding with the drawable's own, so the fractions are
		// applied again.
		super.setBackground(bg);
		if (paddingApplied) applyPadding(getWidth(), getHeight());
	}
	
	@Override
	public void setBackgroundDrawable(Drawable bg) {
		super.setBackgroundDrawable(bg);
		if (paddingApplied) applyPadding(getWidth(), getHeight());
	}
	
	// Padding values are fractions of the view's width and height
	private void applyPadding(float w, float h) {
		// E.g. paddingBottom 0.25 on a 90 px tall view gives (int)(22.5 + 0.5) = 23 px.
		int paddingLeft1 = (int) (paddingLeft * w + 0.5f);
		int paddingTop1 = (int) (paddingTop * h + 0.5f);
		int paddingRight1 = (int) (paddingRight * w + 0.5f);
		int paddingBottom1 = (int) (paddingBottom * h + 0.5f);
		setPadding(paddingLeft1, paddingTop1, paddingRight1, paddingBottom1);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs after CustomToggleButton's sizing, so any paddingScaled side padding it set is
		// replaced.
		if (paddingApplied) applyPadding(w, h);
	}
	
}
