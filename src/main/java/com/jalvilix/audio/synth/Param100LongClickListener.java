/*
 * On long click, sends progress 100 to the slider's own seek listener as a user change and
 * refreshes the panel's controls. It then sets the tooltip to "100". Returning true consumes the
 * press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Long click listener that resets the slider to 100.
 */
class Param100LongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param100LongClickListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public boolean onLongClick(View v) {
        slider.getSeekListener().onProgressChanged(slider, 100, true);
        panel.updateControls(false);
        slider.setTooltipText(String.valueOf(100));
        return true;
    }
}
