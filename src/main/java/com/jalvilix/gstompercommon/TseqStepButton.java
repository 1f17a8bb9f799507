/*
 * A button that measures itself as a square, with its side taken from the width.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvilix.android.common.view.CustomButton;

public class    TseqStepButton
extends CustomButton {

    public TseqStepButton(Context context){
        super(context);
    }

    public TseqStepButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TseqStepButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Android's getDefaultSize returns the spec size for EXACTLY and AT_MOST, and the
        // suggested minimum width when UNSPECIFIED.
        int x = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Using x for both sides ignores the height spec; an exact width of 80 yields 80×80.
        setMeasuredDimension(x, x);
    }

}
