/*
 * Gives empty bodies for progress change and start and stop of tracking, so a subclass overrides
 * only the VerticalSeekBar events it needs.
 */
package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

public class EmptyVerticalSeekBarListener implements VerticalSeekBarListener {

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTracking(VerticalSeekBar seekBar) {

    }

    @Override
    public void onStopTracking(VerticalSeekBar seekBar) {

    }
}
