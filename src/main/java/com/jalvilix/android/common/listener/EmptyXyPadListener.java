/*
 * Gives empty bodies for pad changes and touch down and up, so a subclass overrides only the XyPad
 * events it needs.
 */
package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.xypad.XyPad;

public class EmptyXyPadListener implements XyPadListener {

    @Override
    public void onPadChanged(XyPad xyPad, int xValue, int yValue, boolean fromUser) {

    }

    @Override
    public void onPadTouchDown(XyPad xyPad) {

    }

    @Override
    public void onPadTouchUp(XyPad xyPad) {

    }
}
