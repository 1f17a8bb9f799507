/*
 * Copies a compound button's checked state into the mixer strip panel's leftEnabled flag. The
 * modulation panel reference is stored but never read here.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class CheckApListener implements CompoundButton.OnCheckedChangeListener {
    final ModulationPanel panel;
    final MixerStripPanel controls;

    CheckApListener(ModulationPanel panel, MixerStripPanel controls) {
        this.panel = panel;
        this.controls = controls;
    }

    @Override
    public void onCheckedChanged(CompoundButton c, boolean isChecked) {
        controls.leftEnabled = isChecked;
    }
}
