/*
 * Callbacks a pad uses to report touch-down, touch-up and position changes, each change flagged by
 * origin.
 */
package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.xypad.XyPad;

public interface XyPadListener {

    public void onPadTouchDown(XyPad pad);

    public void onPadTouchUp(XyPad pad);

    public void onPadChanged(XyPad pad, int x, int y, boolean fromUser);
}
