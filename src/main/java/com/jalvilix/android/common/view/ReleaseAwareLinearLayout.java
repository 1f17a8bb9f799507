/*
 * LinearLayout container that forwards release dispatches to a single settable listener, passing
 * itself as the released view.
 */
package com.jalvilix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

class ReleaseAwareLinearLayout extends LinearLayout implements ReleaseAware {

    private OnReleaseListener releaseListener;

    public ReleaseAwareLinearLayout(Context context, AttributeSet attrs) {
        // Uses no default style attribute, unlike the release-aware buttons.
        super(context, attrs);
    }

    public ReleaseAwareLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchRelease() {
        // A null listener makes dispatch a no-op returning false.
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
