/*
 * When the panel is initialized, a tap seeks to position 0, then adds the position index divided
 * by the total length to the button panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;

class RewindClickListener implements View.OnClickListener {

	final ModulationPanel owner;
    final ExtendedButtonPanel panel;

    RewindClickListener(ModulationPanel owner, ExtendedButtonPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (owner.initialized) {
            owner.seekTo(0);
            // The total is pattern length times step count; integer division means an index below
            // it adds 0.
            panel.add(owner.positionIndex/(owner.getPatternLength() * owner.getStepCount()));
        }
    }
}
