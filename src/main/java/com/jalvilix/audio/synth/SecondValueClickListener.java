/*
 * A click on a layer's value view shows the fader's current value as a tooltip. It uses the same
 * mapping the fader writes with: progress minus 100 in strip-mute mode, half the progress
 * otherwise. Nothing is written.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.ValueFormat;

class SecondValueClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;
    final VerticalSeekBar seekBar;

    SecondValueClickListener(ModulationPanel panel, int index, VerticalSeekBar seekBar) {
        this.panel = panel;
        this.index = index;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        if (index < StepSequencer.defaultVoiceCount) {
            int progress = seekBar.getProgress();
            if (panel.stripMuteState) {
                // For example, progress 130 shows formatSignedInt(30), and progress 100 shows
                // formatSignedInt(0).
                seekBar.setTooltipText(ValueFormat.formatSignedInt(progress - 100));
            } else {
                // Integer division drops the remainder, so progress 171 shows "85".
                seekBar.setTooltipText(String.valueOf(progress / 2));
            }
        }
    }

}
