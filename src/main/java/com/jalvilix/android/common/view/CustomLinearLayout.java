/*
 * Linear layout that owns a ToolTipPopup bound to itself, created by every constructor except in
 * the layout editor. initToolTip attaches the popup to a parent layout with style 0, and
 * setToolTip or showMessage then show text through it.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CustomLinearLayout extends LinearLayout {
	
	private ToolTipPopup toolTip;

	public CustomLinearLayout(Context context) {
		super(context);
		if (!isInEditMode()) toolTip = new ToolTipPopup(context, this);
	}
	
	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) toolTip = new ToolTipPopup(context, this);
	}
	
	public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) toolTip = new ToolTipPopup(context, this);
	}
	
    /**
     * Relies on the popup built in the constructor, which does not exist in the layout editor.
     */
    public void setToolTip(String s1) {
    	toolTip.showText(s1);
    }
    
    public void showMessage(String s1) {
    	setToolTip(s1);
    }
    
    public void initToolTip(RelativeLayout parentLayout, Typeface someTypeface) {
    	toolTip.attach(parentLayout, someTypeface, 0);
    }
    
}
