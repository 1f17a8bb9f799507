/*
 * CustomButton that keeps a single release listener, replaced by each setReleaseListener call, and
 * invokes it on dispatchRelease.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

public class ReleaseAwareButton extends CustomButton implements ReleaseAware {

    private OnReleaseListener releaseListener;

    public ReleaseAwareButton(Context context) {
        this(context, null);
    }

    public ReleaseAwareButton(Context context, AttributeSet attrs) {
        // Both shorter constructors end here, with the platform button style attribute as the
        // default style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ReleaseAwareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchRelease() {
        // True only when a listener was set and run; false means the release went unhandled.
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
