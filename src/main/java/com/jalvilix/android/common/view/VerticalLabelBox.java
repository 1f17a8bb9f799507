/*
 * Text view that draws its text rotated a quarter turn so it reads bottom to top. Measuring swaps
 * the width and height specs and results, drawing rotates the canvas and centers the text along
 * the height, and the text size follows the width. Static typeface and color defaults are applied
 * in every constructor.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.jalvilix.android.common.util.DrawableLoader;

public class VerticalLabelBox extends DynamicSolidTextView {
	
	public static int defaultColor = 0xff999999;

	private static Typeface typeface = null;
	private static int typefaceStyle = Typeface.NORMAL;
	/**
	 * Affects only boxes constructed afterwards.
	 */
	public static void setDefaultTypeface(Typeface typeface, int style) {
		VerticalLabelBox.typeface = typeface;
		VerticalLabelBox.typefaceStyle = style;
	}

	private void applyStyle() {
		if (typeface != null) {
			setTypeface(typeface, typefaceStyle);
		}
		setTextColor(defaultColor);
		setSingleLine(true);
		setGravity(Gravity.TOP | Gravity.LEFT);
	}

	public VerticalLabelBox(Context context) {
		super(context);
        applyStyle();
	}
	
	public VerticalLabelBox(Context context, AttributeSet attrs) {
		super(context, attrs);
        applyStyle();
	}

	public VerticalLabelBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        applyStyle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // measure with swapped dimensions, since the text is drawn rotated
	    super.onMeasure(heightMeasureSpec, widthMeasureSpec);
	    // A text measuring 120 by 30 yields a box 30 wide and 120 tall.
	    setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        getViewTreeObserver().addOnPreDrawListener(this);
    }
	
    @Override
    protected void onDraw (Canvas canvas) {
    	TextPaint textPaint = getPaint();
    	textPaint.setColor(getCurrentTextColor());
    	textPaint.drawableState = getDrawableState();

        canvas.save();

        // Translating to the bottom-left and then rotating by -90 makes the text run upward along
        // the left edge.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        
        float textLength = textPaint.measureText(getText().toString());
        // Centers the text along the height and offsets it across by the scale level.
        canvas.translate(0.5f * (getHeight() - textLength), DrawableLoader.getScaleLevel());
        if (getLayout() != null) {
	        getLayout().draw(canvas);
        }
        
        canvas.restore();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (h != oldh) {
            // Size is 72% of the width minus the scale level, so width 50 and level 2 give 34.56
            // px; it is recomputed only when the height changes.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ((float) w - DrawableLoader.getScaleLevel()) * 0.72f);
        }
    }
}
