/*
 * A long press resets a seek bar to its midpoint. It replays that value through the bar's listener
 * as a user change, refreshes the panel's values for the mode, and sets the tooltip. The formatter
 * is chosen by the same enabledFlags entry that ParamSeekListener uses.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.LayeredVoice;

class ResetLongClickListener4 implements View.OnLongClickListener {
    final ModulationPanel panel;
    final VerticalSeekBar seekBar;
    final int mode, index, slot;
    final LayeredVoice bank;

    ResetLongClickListener4(ModulationPanel panel, VerticalSeekBar seekBar, int mode, int index, int slot, LayeredVoice bank) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.mode = mode;
        this.index = index;
        this.slot = slot;
        this.bank = bank;
    }

    @Override
    public boolean onLongClick(View v) {
        // Integer halving, so a max of 255 centres at 127 and a max of 200 at 100.
        int center = seekBar.getMax() / 2;
        // Passing true ensures a listener that ignores programmatic changes still writes the
        // centre value.
        seekBar.getListener().onProgressChanged(seekBar, center, true);
        panel.refreshGroupValues(mode);
        boolean countMode = panel.enabledFlags[mode][index][slot];
        Effect fx = bank.voices[slot].efxHost.getCurrentProcessor();
        if (fx != null) {
            String tip = countMode ? fx.formatQuaternaryValue(center) : fx.formatSecondaryValue(center);
            seekBar.setTooltipText(tip);
        }
        // Returning true consumes the long press.
        return true;
    }
}
