/*
 * Vertical label that owns a scalable tooltip anchored to itself. Every constructor creates the
 * tooltip except in layout-editor edit mode, where it stays null, so setupToolTip is only usable
 * at runtime.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VerticalDynamicSolidTwWithToolTip extends VerticalLabelBox {

    private ScalableToolTipPopup toolTip;

    public VerticalDynamicSolidTwWithToolTip(Context context) {
        super(context);
        if (!isInEditMode()) {
            toolTip = new ScalableToolTipPopup(context, this);
        }
    }

    public VerticalDynamicSolidTwWithToolTip(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            toolTip = new ScalableToolTipPopup(context, this);
        }
    }

    public VerticalDynamicSolidTwWithToolTip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            toolTip = new ScalableToolTipPopup(context, this);
        }
    }

    public void setupToolTip(RelativeLayout container, Typeface typeface, int index) {
        toolTip.attach(container, typeface, index);
        // Widens the tooltip's width cap to 24 anchor widths, up from its default 6.
        toolTip.maxWidthFactor = 24;
    }
}
