/*
 * Button whose padding is kept as fractions of its width and height rather than as pixels. A
 * setter stores a fraction, and while any fraction is above zero the pixel padding is recomputed
 * from the current size. It is recomputed again after each size change and each background change.
 */
package com.jalvilix.android.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class CustomPaddingButton extends CustomButton {
	
	public CustomPaddingButton(Context context) {
		super(context);
	}
	
	public CustomPaddingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomPaddingButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private boolean paddingApplied = false;
	private float paddingLeft = 0;
	private float paddingRight = 0;
	private float paddingTop = 0;
	private float paddingBottom = 0;
	
	public void setPaddingRight(float paddingRight1) {
		if (paddingRight1 == paddingRight) return;
		paddingRight = paddingRight1;
		// Before layout the width and height are 0, so the padding stays 0 until onSizeChanged.
		paddingApplied = (paddingLeft + paddingRight + paddingTop + paddingBottom > 0);
		if (paddingApplied) applyPadding(getWidth(), getHeight());
	}
	
	public void setPaddingBottom(float paddingBottom1) {
		if (paddingBottom1 == paddingBottom) return;
		paddingBottom = paddingBottom1;
		paddingApplied = (paddingLeft + paddingRight + paddingTop + paddingBottom > 0);
		if (paddingApplied) applyPadding(getWidth(), getHeight());
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setBackground(Drawable bg) {
		// A new background can replace the view's padding with the drawable's own, so the
		// fractions are applied again.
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
		// E.g. paddingRight 0.1 on a 200 px wide view gives (int)(20 + 0.5) = 20 px.
		int paddingLeft1 = (int) (paddingLeft * w + 0.5f);
		int paddingTop1 = (int) (paddingTop * h + 0.5f);
		int paddingRight1 = (int) (paddingRight * w + 0.5f);
		int paddingBottom1 = (int) (paddingBottom * h + 0.5f);
		setPadding(paddingLeft1, paddingTop1, paddingRight1, paddingBottom1);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs after the superclass, so these values replace any paddingScaled side padding that
		// CustomButton set for the new size.
		if (paddingApplied) applyPadding(w, h);
	}
	
}
