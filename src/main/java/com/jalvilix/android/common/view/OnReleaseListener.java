/*
 * Callback that receives the view whose release was dispatched to it.
 */
package com.jalvilix.android.common.view;

import android.view.View;

public interface OnReleaseListener {
    public void onRelease(View v);
}
