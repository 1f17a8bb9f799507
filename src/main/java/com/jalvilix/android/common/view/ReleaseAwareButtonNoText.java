/*
 * Package-private CustomButtonNoText that forwards release dispatches to its one settable release
 * listener.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;

class ReleaseAwareButtonNoText extends CustomButtonNoText implements ReleaseAware {

    private OnReleaseListener releaseListener;

    public ReleaseAwareButtonNoText(Context context, AttributeSet attrs) {
        // Defaults the style attribute to the platform button style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ReleaseAwareButtonNoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchRelease() {
        // Returns false without side effects when no listener is set.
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
