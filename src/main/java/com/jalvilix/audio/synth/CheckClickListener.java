/*
 * Acts only while the static activeBank is 1: writes 100 when checked or 0 when unchecked to
 * parameter 61 of the current voice, then refreshes.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class CheckClickListener implements View.OnClickListener {
    final ModulationPanel synth;

    CheckClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        if (ModulationPanel.activeBank == 1) {
            boolean isChecked = ((CompoundButton)view).isChecked();
            synth.writeVoiceValue(synth.currentVoice, 61, (byte)(isChecked ? 100 : 0), false, 110);
            // With no active control the strip refresh is skipped, but updateControls still runs.
            if (synth.activeControl != null) {
                synth.showStrip(synth.activeControl);
            }
            synth.updateControls(false);
        }
    }
}
