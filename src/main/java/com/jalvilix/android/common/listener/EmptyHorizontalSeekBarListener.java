/*
 * Gives empty bodies for progress change and start and stop of tracking, so a subclass overrides
 * only the HorizontalSeekBar events it needs.
 */
package com.jalvilix.android.common.listener;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;

public class EmptyHorizontalSeekBarListener implements HorizontalSeekBarListener {

    @Override
    public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTracking(HorizontalSeekBar seekBar) {

    }

    @Override
    public void onStopTracking(HorizontalSeekBar seekBar) {

    }
}
