/*
 * Copies each checked-state change of its button into the filterChecked field of the shared
 * EqControls; unlike the power listener it makes no further call.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.EqControls;

class StickyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final EqControls controls;
    final ModulationPanel synth;

    StickyCheckedChangeListener (ModulationPanel synth, EqControls equalizerState) {
        this.synth = synth;
        controls = equalizerState;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        controls.filterChecked = flag;
    }
}
