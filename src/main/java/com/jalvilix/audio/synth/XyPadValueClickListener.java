/*
 * A click shows the fader's current progress as a tooltip. The text is formatted by the current
 * effect of insert effect number third of the layered voice. formatTertiaryValue is used when
 * enabledFlags[first][second][third] is set, and formatValue otherwise. Nothing is written, and
 * with no current effect the tooltip is left unchanged.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.effect.Effect;

class XyPadValueClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar seekBar;
    final int first;
    final int second;
    final int third;
    final LayeredVoice part;

    XyPadValueClickListener(ModulationPanel panel, VerticalSeekBar seekBar, int first, int second, int third, LayeredVoice part) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.first = first;
        this.second = second;
        this.third = third;
        this.part = part;
    }

    @Override
    public void onClick(View v) {
        int progress = seekBar.getProgress();
        // second serves here only to pick the flag, and it selects the same format that the
        // fader's listener would use.
        boolean isChecked = panel.enabledFlags[first][second][third];
        InsertEffect voice = part.voices[third];
        Effect current = voice.efxHost.getCurrentProcessor();
        if (current != null) {
            String frequencyText = isChecked ? current.formatTertiaryValue(progress) : current.formatValue(progress);
            seekBar.setTooltipText(frequencyText);
        }
    }

}
