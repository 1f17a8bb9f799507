package com.jalvilix.gstompercommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalvilix.android.common.view.CustomScrollView;

/**
 * Scroll view that sizes the first row of its content in proportion to its own width.
 */
public class    SynthScrollView
extends CustomScrollView {

    public SynthScrollView(Context context){
        super(context);
    }

    public SynthScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SynthScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Try for a width based on our minimum
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Give the first child of the content container a height proportional
        // to the width before measuring the scroll view itself.
        ViewGroup arpeggiatorContainer = (ViewGroup)getChildAt(0);
        // Requires at least one child, and that child must be a ViewGroup; an empty view would
        // throw, while an empty container skips the resize.
        final View child = arpeggiatorContainer.getChildAt(0);
        if (child != null) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // The height must be set before super.onMeasure so the new height is used in this
            // pass; for example a width of 400 gives (int)499.7 = 499.
            lp.height = (int)(w * 0.95f * 1.315f);
        }

        // Measuring still follows the original specs; only the child's layout height changes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
