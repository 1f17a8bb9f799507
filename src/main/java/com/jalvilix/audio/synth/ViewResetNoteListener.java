/*
 * Release handler that acts only while the static activeBank is 0: it writes 0 to parameter 61 of
 * the current voice under id 110, then refreshes the display.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ViewResetNoteListener implements com.jalvilix.android.common.view.OnReleaseListener {

    final ModulationPanel owner;

    ViewResetNoteListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onRelease(View view) {
        if (ModulationPanel.activeBank == 0) {
            byte seekValue = 0;
            owner.writeVoiceValue(owner.currentVoice,
                    61, seekValue, false, 110);
            // Without filterBlockB only updateControls runs.
            if (owner.filterBlockB != null) {
                owner.refreshThirdWheel(owner.filterBlockB);
            }
            owner.updateControls(false);
        }
    }

}
