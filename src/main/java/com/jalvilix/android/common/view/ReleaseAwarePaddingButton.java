/*
 * CustomPaddingButton that forwards release dispatches to one settable listener and reports
 * whether the release was handled.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class ReleaseAwarePaddingButton extends CustomPaddingButton implements ReleaseAware {

    private OnReleaseListener releaseListener;

    public ReleaseAwarePaddingButton(Context context) {
        this(context, null);
    }

    public ReleaseAwarePaddingButton(Context context, AttributeSet attrs) {
        // Both shorter constructors resolve to the three-argument one, with a null attribute set
        // for the one-argument form and the platform button style attribute as the default style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ReleaseAwarePaddingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchRelease() {
        if (releaseListener != null) {
            releaseListener.onRelease(this);
            return true;
        }
        return false;
    }

    @Override
    public void setReleaseListener(OnReleaseListener listener) {
        releaseListener = listener;
    }
}
