/*
 * On click, sets the slider's tooltip to its raw progress number, so progress 42 shows "42".
 * Nothing is written to a voice and the panel is not touched.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

/**
 * Click listener that shows the slider's progress as its text.
 */
class Param0ClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar slider;

    Param0ClickListener(ModulationPanel panel, VerticalSeekBar slider) {
        this.panel = panel;
        this.slider = slider;
    }

    @Override
    public void onClick(View v) {
        int progress = slider.getProgress();
        slider.setTooltipText(String.valueOf(progress));
    }
}
