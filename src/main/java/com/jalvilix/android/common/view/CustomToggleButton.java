/*
 * Checkable button with CustomButton's height- or width-based text sizing, italic thin-space
 * padding and tooltip. updateState sets the text color, and in the default mode also the text,
 * from enabled and checked state, or from enabled and pressed state when static colors are on.
 * setChecked and setPressed each call it only in the mode that uses their state.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import com.jalvilix.android.common.util.AppState;

public class CustomToggleButton extends CompoundButton {
	
	static BufferType textBufferType = BufferType.NORMAL;
	
	static {
		if (Build.VERSION.SDK_INT < 16) {
			textBufferType = BufferType.SPANNABLE;
		}
	}
	
	/**
	 * Copied into each toggle at construction, so later changes affect only new toggles.
	 */
	public static int defaultCheckedColor = 0xFF000000;
	public static int defaultNormalColor = 0xFF000000;
	public static int defaultDisabledColor = 0xFF000000;

	/**
	 * The typeface is applied only at construction; typefaceStyle is read on every setText call to
	 * decide the italic spacing.
	 */
	private static Typeface typeface = null;
	private static int typefaceStyle = 0;
	
	public static void setDefaultTypeface(Typeface typeface1, int typefaceStyle1) {
		typeface = typeface1;
		typefaceStyle = typefaceStyle1;
	}
	
	private boolean staticColors = false;
	private boolean paddingScaled = false;
	private float textScale = 0.51f;
	private float fixedScale = -1;
	private float widthScale = -1;
	
	private ScalableToolTipPopup toolTip;
	
	private int checkedColor;
	private int normalColor;
	private int disabledColor;
	
	private CharSequence checkedText;
	private CharSequence uncheckedText;
	
	public void setStaticColors(boolean staticColors1) {
		staticColors = staticColors1;
		updateState();
	}
	
	// With static colors the text color follows the pressed state, otherwise the checked state
	private void updateState() {
		// Static mode never swaps texts, and checkedColor doubles as the pressed color.
		if (staticColors) {
			if (!isEnabled()) setTextColor(disabledColor);
			else if (isPressed()) setTextColor(checkedColor);
			else setTextColor(normalColor);
		}
		else {
			// A disabled toggle shows the unchecked text even when checked; a null state text
			// leaves the current text in place.
			if (!isEnabled()) {
				// This setText goes through the override below, so italic spacing and first-text
				// sizing apply.
				if (uncheckedText != null) setText(uncheckedText);
				setTextColor(disabledColor);
			}
			else if (isChecked()) {
				if (checkedText != null) setText(checkedText);
				setTextColor(checkedColor);
			}
			else {
				if (uncheckedText != null) setText(uncheckedText);
				setTextColor(normalColor);
			}
		}
	}
	
	public void setTextColors(int checkedColor1, int normalColor1, int disabledColor1) {
		checkedColor = checkedColor1;
		normalColor = normalColor1;
		disabledColor = disabledColor1;
		updateState();
	}
	
	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Only non-static mode depends on the checked state.
		if (!staticColors) updateState();
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		if (staticColors) updateState();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateState();
	}
	
	public void setStateTexts(CharSequence checkedText1, CharSequence uncheckedText1) {
		checkedText = checkedText1;
		uncheckedText = uncheckedText1;
		updateState();
	}
	
	public CustomToggleButton(Context context) {
		this(context, null);
	}
	
	CharSequence text;

	public CustomToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyleToggle);
	}

	/**
	 * setMaxLines(1) already runs updateTextSize; with no height yet the size is 0 until
	 * onSizeChanged or the first non-empty setText. toolTip stays null in the layout editor.
	 */
	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (typeface != null) setTypeface(typeface, typefaceStyle);
		checkedColor = defaultCheckedColor;
		normalColor = defaultNormalColor;
		disabledColor = defaultDisabledColor;
		setTextColor(defaultNormalColor);
		setGravity(Gravity.CENTER);
		setPadding(0,0,0,0);
		setMaxLines(1);
		if (!isInEditMode()) toolTip = new ScalableToolTipPopup(context, this);
		AppState.applyLayerType(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws nothing until non-empty text has been set.
		if (text != null) super.onDraw(canvas);
	}
	
	@Override
	public boolean onPreDraw() {
		// Returns true, letting drawing continue, without TextView's pre-draw step while there is
		// no text.
		if (text == null) return true;
		return super.onPreDraw();
	}
	
	public void setPaddingScaled(boolean paddingscaled) {
		paddingScaled = paddingscaled;
	}
	
	/**
	 * Sets a pixel size; with paddingScaled the side padding is 0.65 of it, rounded, e.g. 20 px
	 * text gives (int)(13 + 0.5) = 13 px.
	 */
	private void applyTextSize(float textSize) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (paddingScaled) {
			int padding = (int) (textSize * 0.65f + 0.5f);
			setPadding(padding,getPaddingTop(),padding,getPaddingBottom());
		}
	}
	
	/**
	 * fixedScale wins over widthScale, and widthScale leaves textScale unchanged. E.g. with both
	 * unset, one line, height 60 px: 60 × 0.51 × 0.72 = 22.032 px.
	 */
	private void updateTextSize() {
		if (fixedScale > 0) textScale = fixedScale;
		else if (widthScale > 0) {
			float textSize = getWidth() * widthScale * 0.72f;
			applyTextSize(textSize);
			return;
		}
		else {
			if (maxLines == 1) {
				if (bold) textScale = 0.258f;
				else textScale = 0.51f;
			}
			else {
				if (bold) textScale = 0.258f;
				else textScale = 0.3715232f;
			}
		}
		float textSize = getHeight() * textScale * 0.72f;
		applyTextSize(textSize);
	}
	
	public void refreshTextSize() {
		updateTextSize();
	}
	
	public void setFixedScale(float fixedscale) {
		fixedScale = fixedscale;
		updateTextSize();
	}
	
	public void setWidthScale(float widthscale) {
		widthScale = widthscale;
		updateTextSize();
	}
	
	public void setLabelScale(float widthscale) {
		setWidthScale(widthscale);
	}

	private int maxLines;
	
	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		// Recomputes only on a real change and only while fixedScale is still -1.
		if (maxlines != maxLines) {
			maxLines = maxlines;
			if (fixedScale == -1) {
				updateTextSize();
			}
		}
	}
	
	private boolean bold;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Ignores sizes until there is text; widthScale is checked first, e.g. width 300 px at
		// widthScale 0.1 gives 300 × 0.1 × 0.72 = 21.6 px.
		if (text == null) return;
		if (widthScale > 0) {
			if (w != oldw) {
				float textSize = w * widthScale * 0.72f;
				applyTextSize(textSize);
			}
		}
		else {
			if (h != oldh) {
				float textSize = h * textScale * 0.72f;
				applyTextSize(textSize);
			}
		}
	}
  	
	// Italic text gets a trailing thin space (also before the first line break)
 	@Override
	public void setText(CharSequence someText, BufferType type) {
  		// len is -1 for null and 0 for empty; both store null in text, which stops drawing and
  		// sizing.
  		int len = -1;
  		if (someText != null) len = someText.length();
  		if ((len > 0) && ((typefaceStyle & Typeface.ITALIC) == Typeface.ITALIC)) {
  			if (maxLines == 1) {
  				super.setText(someText + "\u2009", textBufferType);
  			}
  			else {
  				// Adds a thin space before the first newline and another at the end; this path
  				// keeps the caller's buffer type.
  				super.setText(someText.toString().replaceFirst("\\n", "\u2009\n") + "\u2009", type);
  			}
  		}
  		else super.setText(someText, textBufferType);
  		CharSequence oldText = text;
  		text = (len <= 0) ? null : someText;
		// Only the change from no text to some text triggers sizing here.
		if (oldText == null && text != null) {
			updateTextSize();
		}
	}
  	
    public void setToolTip(String s1) {
    	toolTip.showText(s1);
    }
    
    public void setLabel(String s1) {
    	setToolTip(s1);
    }
    
    public void initToolTip(RelativeLayout parentLayout, Typeface someTypeface) {
    	toolTip.attach(parentLayout, someTypeface, 0);
    }
    
    public void refreshToolTip() {
    	toolTip.resetPosition();
    }
    
}
