/*
 * On long click, drives the slider's own seek listener with progress 0 as a user change and
 * refreshes the panel's controls with false. It then shows "0" as the tooltip. Returning true
 * consumes the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Long click listener that resets the slider to 0.
 */
class Param0ResetLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param0ResetLongClickListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public boolean onLongClick(View v) {
        slider.getSeekListener().onProgressChanged(slider, 0, true);
        panel.updateControls(false);
        slider.setTooltipText(String.valueOf(0));
        return true;
    }
}
