/*
 * A view that always measures as a square, with the side length taken from the height spec alone;
 * the width spec is ignored.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HeightPrioSquareView extends View {
    public HeightPrioSquareView(Context context) {
        super(context);
    }

    public HeightPrioSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightPrioSquareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec size under EXACTLY or AT_MOST, so a height of 300 gives
        // 300 by 300. Under UNSPECIFIED it returns the suggested minimum height.
        int dim = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(dim, dim);
    }
}
