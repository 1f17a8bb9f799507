/*
 * A long press jumps a band's seek bar to a preset position. It replays that position through the
 * bar's own listener as a user change, redraws the band, then sets the tooltip to that band's
 * cutoff text.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effects.tone.ToneControl;

class ModeTextLongClickListener implements View.OnLongClickListener {
    final ModulationPanel panel;
    final int mode;
    final VerticalSeekBar seekBar;
    final int index, slot;

    ModeTextLongClickListener(ModulationPanel panel, int mode, VerticalSeekBar seekBar, int index, int slot) {
        this.panel = panel;
        this.mode = mode;
        this.seekBar = seekBar;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public boolean onLongClick(View v) {
        // Mode 0 jumps to 0, mode 1 to half the maximum and mode 2 to the maximum. With a max of
        // 200, for example, mode 1 gives 100.
        int value = 0;
        switch (mode) {
            case 0:
                value = 0;
                break;
            case 1:
                value = seekBar.getMax() / 2;
                break;
            case 2:
                value = seekBar.getMax();
                break;
        }

        // Passing fromUser as true makes listeners that skip programmatic changes, such as
        // ModeParamSeekListener, still dispatch the value.
        seekBar.getListener().onProgressChanged(seekBar, value, true);
        panel.refreshBand(false, index);
        ToneControl entry = panel.getSourceRouting(slot, index);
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
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
