/*
 * DynamicSolidTextView that also owns a ScalableToolTipPopup bound to itself, built by each
 * constructor except in the layout editor. initToolTip attaches the popup to a parent layout with
 * the given typeface and style, after which setToolTip shows text through it.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class DynamicSolidTwWithToolTip extends DynamicSolidTextView {
	
	private ScalableToolTipPopup toolTip;
	
	public DynamicSolidTwWithToolTip(Context context) {
		super(context);
		if (!isInEditMode()) toolTip = new ScalableToolTipPopup(context, this);
	}

	public DynamicSolidTwWithToolTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) toolTip = new ScalableToolTipPopup(context, this);
	}

	public DynamicSolidTwWithToolTip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) toolTip = new ScalableToolTipPopup(context, this);
	}
	
    public void setToolTip(String s1) {
    	toolTip.showText(s1);
    }
    
    /**
     * Unlike the button classes, the caller chooses the tooltip's typeface style.
     */
    public void initToolTip(RelativeLayout parentLayout, Typeface someTypeface, int someTypefaceStyle) {
    	toolTip.attach(parentLayout, someTypeface, someTypefaceStyle);
    }
    
}
