/*
 * A button whose height follows its measured width, at 0.48 of it rounded to the nearest pixel.
 */
package com.jalvilix.gstompercommon;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvilix.android.common.view.CustomButton;

public class    SynthKbWheelButton
extends CustomButton {

    public SynthKbWheelButton(Context context){
        super(context);
    }

    public SynthKbWheelButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SynthKbWheelButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Try for a width based on our minimum
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Adding 0.5 before the int cast rounds to nearest for positive widths. For w = 101, 48.48
        // + 0.5 = 48.98, which gives h = 48.
        int h = (int)(w * 0.48f + 0.5f);

        // The height spec is never read, so a parent's height limit does not cap h.
        setMeasuredDimension(w, h);
    }

}
