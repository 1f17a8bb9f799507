/*
 * Tapping a value label refreshes its seek bar's tooltip from the current progress without writing
 * anything. When the enabledFlags entry for mode, index and slot is set it uses
 * formatQuaternaryValue, and otherwise formatSecondaryValue, matching ParamSeekListener.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.LayeredVoice;

class ValueTextClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final VerticalSeekBar seekBar;
    final int mode, index, slot;
    final LayeredVoice bank;

    ValueTextClickListener(ModulationPanel panel, VerticalSeekBar seekBar, int mode, int index, int slot, LayeredVoice bank) {
        this.panel = panel;
        this.seekBar = seekBar;
        this.mode = mode;
        this.index = index;
        this.slot = slot;
        this.bank = bank;
    }

    @Override
    public void onClick(View v) {
        int progress = seekBar.getProgress();
        boolean countMode = panel.enabledFlags[mode][index][slot];
        Effect fx = bank.voices[slot].efxHost.getCurrentProcessor();
        // The tooltip is left unchanged when no processor is loaded.
        if (fx != null) {
            String tip = countMode ? fx.formatQuaternaryValue(progress) : fx.formatSecondaryValue(progress);
            seekBar.setTooltipText(tip);
        }
    }
}
