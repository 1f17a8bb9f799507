/*
 * Mirrors a compound button's checked state into the shared EqControls, storing it in powerChecked
 * and then passing it to setBandChecked.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.EqControls;

class AutoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final EqControls controls;
    final ModulationPanel synth;

    AutoCheckedChangeListener (ModulationPanel synth, EqControls equalizerState) {
        this.synth = synth;
        controls = equalizerState;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        // The field is written first, so it already holds the new state while setBandChecked runs.
        controls.powerChecked = flag;
        controls.setBandChecked(flag);
    }
}
