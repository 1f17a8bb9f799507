/*
 * A long press resets the fader to its midpoint, feeding getMax() divided by 2 to the slider's
 * listener as a user change. It then refreshes group values for first and shows the midpoint
 * formatted by the current effect of insert effect number third. The long press is always reported
 * as handled.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.effect.Effect;

class XyPadValueLongClickListener implements View.OnLongClickListener {

    final ModulationPanel panel;
    final VerticalSeekBar seekBar;
    final int first;
    final int second;
    final int third;
    final LayeredVoice part;

    XyPadValueLongClickListener(ModulationPanel panel, VerticalSeekBar seekBar, int first, int second, int third, LayeredVoice part) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.first = first;
        this.second = second;
        this.third = third;
        this.part = part;
    }

    @Override
    public boolean onLongClick(View v) {
        // Integer division rounds down, so a max of 127 gives 63.
        int value = seekBar.getMax() / 2;
        // Passing fromUser as true makes the listener perform its normal write for the midpoint.
        seekBar.refreshThumb().onProgressChanged(seekBar, value, true);
        // The group refresh comes after the write, so it reflects the reset value.
        panel.refreshGroupValues(first);
        boolean isChecked = panel.enabledFlags[first][second][third];
        InsertEffect voice = part.voices[third];
        Effect current = voice.efxHost.getCurrentProcessor();
        // With no current effect, the value is still reset, but the tooltip is left unchanged.
        if (current != null) {
            String frequencyText = isChecked ? current.formatTertiaryValue(value) : current.formatValue(value);
            seekBar.setTooltipText(frequencyText);
        }
        return true;
    }

}
