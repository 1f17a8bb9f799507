/*
 * Tap handler that writes 100 to parameter 61 of the current voice under id 110 with no bank
 * check, refreshes the third wheel when filterBlockB exists and updates the controls.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickResetNoteListener implements View.OnClickListener {

    final ModulationPanel owner;

    ClickResetNoteListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        byte seekValue = 100;
        owner.writeVoiceValue(owner.currentVoice,
                61, seekValue, false, 110);
        if (owner.filterBlockB != null) {
            owner.refreshThirdWheel(owner.filterBlockB);
        }
        owner.updateControls(false);
    }

}
