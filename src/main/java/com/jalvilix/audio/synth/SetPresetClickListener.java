/*
 * Switches one strip to its alternate parameter set. It sets the enabledFlags entry, puts the
 * controls in mode 1 and refreshes the mode's values. It then labels the controls with the
 * processor's names in delay, phase, rate, depth order. ResetPresetClickListener undoes this with
 * mode 0.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.LayeredVoice;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class SetPresetClickListener implements View.OnClickListener {
    final ModulationPanel panel;
    final int mode, index, slot;
    final MixerStripPanel controls;
    final LayeredVoice bank;
    final VerticalSeekBar seekBar, seekBar2;
    final XyPad xyPad;

    SetPresetClickListener(ModulationPanel panel, int mode, int index, int slot, MixerStripPanel controls,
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
        // Setting the flag makes later ParamSeekListener writes use control group 4 with the
        // alternate ids and formatQuaternaryValue for tooltips.
        panel.enabledFlags[mode][index][slot] = true;
        controls.applyMode(1);
        Effect fx = bank.voices[slot].efxHost.getCurrentProcessor();
        panel.refreshGroupValues(mode);
        if (fx == null) {
            controls.setLabels(null, null, null, null);
        } else {
            // The labels are rotated relative to ResetPresetClickListener: delay and phase take
            // the first two places, and rate and depth the last two.
            controls.setLabels(fx.delayName, fx.phaseName, fx.rateName, fx.depthName);
        }
        // Both seek bars and the XY pad are refreshed after the flag and labels change.
        seekBar.requestNoIntercept();
        seekBar2.requestNoIntercept();
        xyPad.refreshThumbs();
    }
}
