/*
 * When the panel is initialized, a tap starts playback with false and adds 1 to the button panel;
 * taps before initialization do nothing.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.ExtendedButtonPanel;

class PlayClickListener implements View.OnClickListener {

    final ModulationPanel owner;
    final ExtendedButtonPanel panel;

    PlayClickListener(ModulationPanel owner, ExtendedButtonPanel panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (owner.initialized) {
            owner.startPlayback(false);
            panel.add(1);
        }
    }
}
