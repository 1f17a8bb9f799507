/*
 * Text view styled as a button, horizontally centered, that forwards release dispatches to one
 * settable listener.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.jalvilix.android.common.util.AppState;

public class ReleaseAwareTextButton extends DynamicSolidTextView implements ReleaseAware {

    private OnReleaseListener releaseListener;

    public ReleaseAwareTextButton(Context context) {
        this(context, null);
    }

    public ReleaseAwareTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ReleaseAwareTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after the superclass constructor, so it overrides any gravity set from attributes
        // or style.
        setGravity(Gravity.CENTER_HORIZONTAL);
        AppState.applyLayerType(this);
    }

    @Override
    public boolean dispatchRelease() {
        // Returns true only when a listener exists and was called.
        if (releaseListener != null) {
            releaseListener.onRelease(this);
            return true;
        }
        return false;
    }

    @Override
    public void setReleaseListener(OnReleaseListener listener) {
        this.releaseListener = listener;
    }
}
