/*
 * Horizontal progress bar over CustomProgressBar; the RemoteView annotation lets it appear in
 * RemoteViews layouts.
 */
package com.jalvilix.android.common.seekbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class HorizontalProgressBar extends CustomProgressBar {
	public HorizontalProgressBar(Context context) {
        super(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Attaches the callback and raises maxWidth to the drawable's minimum width, requesting layout
     * only when it grew; maxWidth is never lowered here.
     */
    @Override
    protected void onSetDrawable(Drawable d) {
        if(d != null) {
            d.setCallback(this);
            int barh = d.getMinimumWidth();
            if(maxWidth < barh) {
                maxWidth = barh;
                requestLayout();
            }
        }
    }
}
