/*
 * Writes 100 to parameter 61 of the current voice on every click, in any bank, then refreshes the
 * active strip if one exists and updates the controls.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickListener implements View.OnClickListener {
    final ModulationPanel synth;

    ClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        synth.writeVoiceValue(synth.currentVoice, 61, (byte)100, false, 110);
        if (synth.activeControl!= null) {
            synth.showStrip(synth.activeControl);
        }
        synth.updateControls(false);
    }
}
