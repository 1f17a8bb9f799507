/*
 * Tapping a band label refreshes its seek bar's tooltip from the current progress without sending
 * anything. The mode picks the low, mid or high cutoff text of the tone control found for this
 * index and slot.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

class ModeTextClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final VerticalSeekBar seekBar;
    final int index, slot, mode;

    ModeTextClickListener(ModulationPanel panel, VerticalSeekBar seekBar, int index, int slot, int mode) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.index = index;
        this.slot = slot;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Progress is passed unshifted, the same number ModeParamSeekListener sends for this bar
        // position.
        int value = seekBar.getProgress();
        ToneControl entry = panel.getSourceRouting(index, slot);
        String tip = null;
        switch (mode) {
            case 0:
                tip = entry.lowCutoffText(value);
                break;
            case 1:
                tip = entry.midCutoffText(value);
                break;
            case 2:
                tip = entry.highCutoffText(value);
                break;
        }
        seekBar.setTooltipText(tip);
    }
}
