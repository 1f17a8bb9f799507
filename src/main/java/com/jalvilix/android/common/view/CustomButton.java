/*
 * Text button whose text size is derived from its own height, or from its width when a width scale
 * is set, and whose text color follows enabled, pressed and active state. The constructor copies
 * the class-wide defaults, forces one centered line with no padding and builds a tooltip popup.
 * updateTextSize computes the size and onSizeChanged re-applies it. Nothing is drawn or sized
 * until setText has stored non-empty text.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jalvilix.android.common.util.AppState;

public class CustomButton extends TextView {
	
	static BufferType textBufferType = BufferType.NORMAL;
	
	static {
		if (Build.VERSION.SDK_INT < 16) {
			textBufferType = BufferType.SPANNABLE;
		}
	}
	
	/**
	 * Copied into each button at construction, so later changes affect only buttons created
	 * afterward.
	 */
	public static int defaultPressedColor = 0xFF000000;
	public static int defaultNormalColor = 0xFF000000;
	public static int defaultDisabledColor = 0xFF000000;

	/**
	 * The typeface is applied only at construction, but typefaceStyle is read on every setText
	 * call to decide the italic spacing.
	 */
	private static Typeface typeface = null;
	private static int typefaceStyle = 0;
	
	public static void setDefaultTypeface(Typeface typeface1, int typefaceStyle1) {
		typeface = typeface1;
		typefaceStyle = typefaceStyle1;
	}
	
	private boolean paddingScaled = false;
	private float textScale = 0.51f;
	/**
	 * -1 means unset; only values above 0 make updateTextSize use them.
	 */
	private float fixedScale = -1;
	private float widthScale = -1;
	
	private ScalableToolTipPopup toolTip;
	
	private int pressedColor;
	private int normalColor;
	private int disabledColor;
	
	/**
	 * Disabled wins, so a disabled button that is also active shows disabledColor.
	 */
	protected void updateTextColor() {
		if (!isEnabled()) setTextColor(disabledColor);
		else if (isPressed() || selected) setTextColor(pressedColor);
		else setTextColor(normalColor);
	}
	
	public void setTextColors(int pressedColor1, int normalColor1, int disabledColor1) {
		pressedColor = pressedColor1;
		normalColor = normalColor1;
		disabledColor = disabledColor1;
		updateTextColor();
	}
	
	public void setColors(int pressedColor1, int normalColor1, int disabledColor1) {
		setTextColors(pressedColor1, normalColor1, disabledColor1);
	}
	
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		updateTextColor();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		updateTextColor();
	}
	
	private boolean selected;
	
	public void setActive(boolean active) {
		if (active != selected) {
			selected = active;
			updateTextColor();
		}
	}
	
	public void setHighlighted(boolean active) {
		setActive(active);
	}
	
	public CustomButton(Context context) {
		this(context, null);
	}
	
	CharSequence text;

	public CustomButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	/**
	 * setMaxLines(1) already runs updateTextSize; with no height yet the size is 0 until
	 * onSizeChanged or the first non-empty setText.
	 */
	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (typeface != null) setTypeface(typeface, typefaceStyle);
		pressedColor = defaultPressedColor;
		normalColor = defaultNormalColor;
		disabledColor = defaultDisabledColor;
		setTextColor(defaultNormalColor);
		setGravity(Gravity.CENTER);
		setPadding(0,0,0,0);
		setMaxLines(1);
		// toolTip stays null in the layout editor.
		if (!isInEditMode()) toolTip = new ScalableToolTipPopup(context, this);
		AppState.applyLayerType(this);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (text != null) super.onDraw(canvas);
	}
	
	@Override
	public boolean onPreDraw() {
		if (text == null) return true;
		return super.onPreDraw();
	}
	
	public void setPaddingScaled(boolean paddingscaled) {
		paddingScaled = paddingscaled;
	}
	
	/**
	 * Sets a pixel size; with paddingScaled the side padding is 0.65 of it, rounded, e.g. 36.72 px
	 * gives (int)(23.868 + 0.5) = 24 px, and top and bottom padding are kept.
	 */
	private void applyTextSize(float textSize) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (paddingScaled) {
			int padding = (int) (textSize * 0.65f + 0.5f);
			setPadding(padding,getPaddingTop(),padding,getPaddingBottom());
		}
	}
	
	/**
	 * fixedScale wins over widthScale; otherwise the scale depends on line count and bold. E.g.
	 * height 100 px, one line, not bold: 100 × 0.51 × 0.72 = 36.72 px.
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
	
	public void setBold(boolean boldtext) {
		if (boldtext != bold) {
			bold = boldtext;
			if (fixedScale == -1) {
				updateTextSize();
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Ignores sizes until there is text; widthScale is checked first and the current textScale
		// is reused, e.g. height 80 px gives 80 × 0.51 × 0.72 = 28.8 px.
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
  		// len is -1 for null and 0 for empty; both store null in text.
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
  		// Going from no text to text triggers the first sizing, since onSizeChanged skipped sizes
  		// while text was null.
  		CharSequence oldText = text;
  		text = (len <= 0) ? null : someText;
		if (oldText == null && text != null) {
			updateTextSize();
		}
	}
  	
    public void setToolTip(String s1) {
    	toolTip.showText(s1);
    }
    
    // Other names under which callers show a tooltip text.
    
    public void setLabel(String s1) {
    	setToolTip(s1);
    }
    
    public void showMessage(String s1) {
    	setToolTip(s1);
    }
    
    public void setToolTipStyle(RelativeLayout parentLayout, float textScale, Typeface someTypeface, int someTypefaceStyle) {
    	toolTip.attach(parentLayout, textScale, someTypeface, someTypefaceStyle);
    }
    
    public void initToolTip(RelativeLayout parentLayout, Typeface someTypeface) {
    	toolTip.attach(parentLayout, someTypeface, 0);
    }
    
}
