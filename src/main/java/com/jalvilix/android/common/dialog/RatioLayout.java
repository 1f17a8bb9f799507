/*
 * A relative layout whose height follows its width, scaled by the owning SizedDialogBuilder's
 * heightFraction.
 */
package com.jalvilix.android.common.dialog;

import android.content.Context;
import android.widget.RelativeLayout;

class RatioLayout extends RelativeLayout
{
    public RatioLayout(SizedDialogBuilder parent, Context context)
    {
        super(context);
        owner = parent;
    }

    final SizedDialogBuilder owner;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        final int minW = getSuggestedMinimumWidth();
        final int width = getDefaultSize(minW, widthMeasureSpec);
        // For example, width 800 with heightFraction 0.75 gives height 600; the cast truncates.
        // Layout params must already be set, as SizedDialogBuilder.setView does before adding this
        // layout.
        final int height = (int)(width * owner.heightFraction);
        getLayoutParams().height = height;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
