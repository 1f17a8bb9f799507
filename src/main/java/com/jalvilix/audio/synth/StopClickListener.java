/*
 * When the panel is initialized, a tap calls updateRunState(false, false) and subtracts 1 from the
 * button panel; taps before initialization are ignored.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;

class StopClickListener implements View.OnClickListener {

    final ModulationPanel owner;
    final ExtendedButtonPanel panel;

    StopClickListener(ModulationPanel owner, ExtendedButtonPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (owner.initialized) {
            owner.updateRunState(false, false);
            panel.subtract(1);
        }
    }
}
