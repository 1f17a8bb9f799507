/*
 * Checkable button in the platform toggle style with no text handling of its own; it creates a
 * ScalableToolTipPopup bound to itself, except in the layout editor.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CustomToggleButtonNoText extends CompoundButton {
	
	private ScalableToolTipPopup toolTip;
	
	public CustomToggleButtonNoText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyleToggle);
	}
	
	public CustomToggleButtonNoText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) toolTip = new ScalableToolTipPopup(context, this);
	}
}
