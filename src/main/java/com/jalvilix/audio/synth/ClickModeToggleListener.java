/*
 * Tap handler that acts only while the static activeBank is 1: it writes 100 when checked or 0
 * when unchecked to parameter 61 of the current voice under id 110, then refreshes the display.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ClickModeToggleListener implements View.OnClickListener {

    final ModulationPanel owner;

    ClickModeToggleListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (ModulationPanel.activeBank == 1) {
            final boolean isChecked = ((CompoundButton) view).isChecked();
            byte seekValue = (byte) (isChecked ? 100 : 0);
            owner.writeVoiceValue(owner.currentVoice,
                    61, seekValue, false, 110);
            // filterBlockB may be null, in which case only updateControls runs.
            if (owner.filterBlockB != null) {
                owner.refreshThirdWheel(owner.filterBlockB);
            }
            owner.updateControls(false);
        }
    }

}
