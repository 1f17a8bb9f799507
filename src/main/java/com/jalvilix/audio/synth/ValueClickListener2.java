/*
 * A click on a track's value view shows the fader's current value as a tooltip, using the same
 * mapping the fader writes with. That mapping is progress minus 100 in strip-mute mode and half
 * the progress otherwise. Nothing is written.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.StepSequencer;
import com.jalvilix.audio.math.ValueFormat;

class ValueClickListener2 implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;
    final VerticalSeekBar seekBar;

    ValueClickListener2(ModulationPanel panel, int index, VerticalSeekBar seekBar) {
        this.panel = panel;
        this.index = index;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        if (index < StepSequencer.trackCount) {
            int progress = seekBar.getProgress();
            if (panel.stripMuteState) {
                // For example, progress 175 shows formatSignedInt(75), and progress 20 shows
                // formatSignedInt(-80).
                seekBar.setTooltipText(ValueFormat.formatSignedInt(progress - 100));
            } else {
                // Integer division drops the remainder, so progress 99 shows "49".
                seekBar.setTooltipText(String.valueOf(progress / 2));
            }
        }
    }

}
