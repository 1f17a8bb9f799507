/*
 * Click handler that returns one modulator slot to mode 0 and clears its flagsB entry. It then
 * refreshes the modulation rows, relabels the strip from the slot's current processor, and redraws
 * the two bars and the XY pad.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.android.common.xypad.XyPad;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine2.InsertEffect;
import com.jalvilix.audio.ui.panel.MixerStripPanel;

class ResetClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final int index;
    private final MixerStripPanel settings;
    private final VerticalSeekBar seekBar;
    private final VerticalSeekBar secondSeekBar;
    private final XyPad pad;

    ResetClick(final ModulationPanel owner, final int index, final MixerStripPanel settings, final VerticalSeekBar seekBar, final VerticalSeekBar secondSeekBar, final XyPad pad) {
        this.owner = owner;
        this.index = index;
        this.settings = settings;
        this.seekBar = seekBar;
        this.secondSeekBar = secondSeekBar;
        this.pad = pad;
    }

    @Override
    public void onClick(final View v) {
        owner.flagsB[index] = false;
        settings.setModeIndex(0);
        // The effect is taken from the current pattern, so the reset applies to whichever pattern
        // is current at click time.
        InsertEffect eChannel = owner.getCurrentPattern().modulators[index];
        Effect eff = eChannel.efxHost.getCurrentProcessor();
        owner.refreshModRows();
        // With no processor loaded, all four labels are set to null.
        if (eff == null) {
            settings.setLabels(null, null, null, null);
        }
        else {
            // The labels take the processor's rate, depth, delay and phase names, in that order.
            settings.setLabels(eff.rateName, eff.depthName, eff.delayName, eff.phaseName);
        }
        // The views are redrawn last, after the mode and the labels have changed.
        seekBar.refreshDisplay();
        secondSeekBar.refreshDisplay();
        pad.refreshDisplay();
    }
}
