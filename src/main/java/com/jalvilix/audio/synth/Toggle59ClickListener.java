/*
 * On click, turns the toggle's checked state into 1 or 0 and writes it as level 59 of the current
 * voice, passing 99 as the final argument.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Click listener for toggle 59 of a voice.
 */
class Toggle59ClickListener implements View.OnClickListener {
    final ModulationPanel panel;

    Toggle59ClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        // A CompoundButton flips its state before calling its click listener, so isChecked already
        // gives the new state.
        byte value = (byte) (((CompoundButton) v).isChecked() ? 1 : 0);
        panel.writeVoiceLevel(panel.currentVoice, 59, value, 99);
    }
}
