/*
 * Gives empty bodies for progress change and start and stop of tracking, so a subclass overrides
 * only the VerticalWheel events it needs.
 */
package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.seekbar.VerticalWheel;

public class EmptyVerticalWheelListener implements VerticalWheelListener {

    @Override
    public void onProgressChanged(VerticalWheel seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTracking(VerticalWheel seekBar) {

    }

    @Override
    public void onStopTracking(VerticalWheel seekBar) {

    }
}
