/*
 * When the panel is initialized, a tap seeks to the last position, then subtracts the position
 * index divided by the total length from the button panel.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;

class SeekEndClickListener implements View.OnClickListener {

    final ModulationPanel owner;
    final ExtendedButtonPanel panel;

    SeekEndClickListener(ModulationPanel owner, ExtendedButtonPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (owner.initialized) {
            // With pattern length 4 and 16 steps, the seek target is 4 * 16 - 1 = 63.
            owner.seekTo(owner.getPatternLength() * owner.getStepCount() - 1);
            panel.subtract(owner.positionIndex/(owner.getPatternLength() * owner.getStepCount()));
        }
    }
    
}
