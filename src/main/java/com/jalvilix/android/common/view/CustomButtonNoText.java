/*
 * Plain view in the platform button style that creates a ScalableToolTipPopup bound to itself,
 * except in the layout editor, where the field stays null.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

class CustomButtonNoText extends View {
	
	private ScalableToolTipPopup toolTip;
	
	public CustomButtonNoText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}
	
	public CustomButtonNoText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) toolTip = new ScalableToolTipPopup(context, this);
	}
    
}
