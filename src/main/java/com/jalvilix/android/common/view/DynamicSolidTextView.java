/*
 * Text view whose text size is 0.72 of its height, re-applied whenever the height changes, and
 * which keeps a thin space after its text while the typeface style is italic. setTypeface records
 * the style that setText later checks, and pads the text already shown.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class DynamicSolidTextView extends TextView {
	
	static BufferType textBufferType = BufferType.NORMAL;
	
	static {
		if (Build.VERSION.SDK_INT < 16) {
			textBufferType = BufferType.SPANNABLE;
		}
	}
	
	public DynamicSolidTextView(Context context) {
		super(context);
	}

	public DynamicSolidTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DynamicSolidTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setScaledTextSize(int h) {
		// E.g. h = 50 px gives 36 px text.
		float textSize = h * 0.72f;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != oldh) {
			setScaledTextSize(h);
		}
	}
	
	private int typefaceStyle;
	
	// Italic text gets a trailing thin space
	@Override
	public void setTypeface(Typeface someTypeface, int someTypefaceStyle) {
		super.setTypeface(someTypeface, someTypefaceStyle);
		typefaceStyle = someTypefaceStyle;
		if ((someTypefaceStyle & Typeface.ITALIC) == Typeface.ITALIC) {
			CharSequence someText = getText();
			String s1 = String.valueOf(someText);
			if (s1 != null) {
				// The endsWith check keeps a repeated setTypeface from adding a second space, and
				// super.setText skips the padding done in the override.
				if (!s1.endsWith("\u2009")) {
					super.setText(someText + "\u2009", textBufferType);
				}
			}
		}
	}
	
	@Override
	public void setText(CharSequence someText, BufferType type) {
		if ((typefaceStyle & Typeface.ITALIC) == Typeface.ITALIC) {
			if (someText != null) {
				// The type argument is always replaced by textBufferType.
				super.setText(someText + "\u2009", textBufferType);
			}
			else super.setText(someText, textBufferType);
		}
		else super.setText(someText, textBufferType);
	}
	
}
