/*
 * Copies each checked-state change of its button into the toggled field of the shared
 * KeyboardState; nothing else is called, so the change shows only where that field is read.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.KeyboardState;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final KeyboardState state;
    final ModulationPanel synth;

    CheckedChangeListener (ModulationPanel synth, KeyboardState state) {
        this.synth = synth;
        this.state = state;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
        state.toggled = flag;
    }
}
