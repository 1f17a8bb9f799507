/*
 * Switches one strip back to its normal parameter set. It clears the enabledFlags entry, puts the
 * controls in mode 0 and refreshes the mode's values. It then labels the controls with the
 * processor's rate, depth, delay and phase names in that order. SetPresetClickListener does the
 * reverse, using mode 1 and a rotated label order.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ResetPresetClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final int mode, index, slot;
    final MixerStripPanel controls;
    final LayeredVoice bank;
    final VerticalSeekBar seekBar, seekBar2;
    final XyPad xyPad;

    ResetPresetClickListener(ModulationPanel panel, int mode, int index, int slot, MixerStripPanel controls,
            LayeredVoice bank, VerticalSeekBar seekBar, VerticalSeekBar seekBar2, XyPad xyPad) {
        this.panel = panel;
        this.mode = mode;
        this.index = index;
        this.slot = slot;
        this.controls = controls;
        this.bank = bank;
        this.seekBar = seekBar;
        this.seekBar2 = seekBar2;
        this.xyPad = xyPad;
    }

    @Override
    public void onClick(View v) {
        // Clearing the flag first makes later ParamSeekListener writes use control group 1 with
        // the normal ids and formatSecondaryValue for tooltips.
        panel.enabledFlags[mode][index][slot] = false;
        controls.applyMode(0);
        Effect fx = bank.voices[slot].efxHost.getCurrentProcessor();
        panel.refreshGroupValues(mode);
        // With no processor loaded, all four labels are set to null.
        if (fx == null) {
            controls.setLabels(null, null, null, null);
        } else {
            controls.setLabels(fx.rateName, fx.depthName, fx.delayName, fx.phaseName);
        }
        // Both seek bars and the XY pad are refreshed last, after the flag and labels have
        // changed.
        seekBar.requestNoIntercept();
        seekBar2.requestNoIntercept();
        xyPad.refreshThumbs();
    }
}
