/*
 * Wheel listener that, for user moves, writes the raw progress to parameter 60 of the current
 * voice, shows it as the tooltip, refreshes filterBlockB's second wheel and then the panel
 * controls.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalWheelListener;
import com.jalvilix.android.common.seekbar.VerticalWheel;

class WheelNoteValueListener extends EmptyVerticalWheelListener {

    final VerticalWheel wheel;
    final ModulationPanel owner;

    WheelNoteValueListener(ModulationPanel owner, VerticalWheel wheel) {
        this.owner = owner;
        this.wheel = wheel;
    }

    @Override
    public void onProgressChanged(VerticalWheel vwheel, int progress, boolean user) {
        if (user) {
            // Written unshifted, so the tooltip shows the same number that was stored.
            byte seekValue = (byte) progress;
            owner.writeVoiceValue(owner.currentVoice,
                    60, seekValue, false, 0);
            wheel.setTooltipText(String.valueOf(seekValue));
            // Both the wheel view and the panel's second-wheel state are refreshed, and only when
            // filterBlockB exists.
            if (owner.filterBlockB != null) {
                owner.filterBlockB.secondWheel.refresh();
                owner.refreshSecondWheel(owner.filterBlockB);
            }
            // updateControls runs whether or not filterBlockB exists.
            owner.updateControls(false);
        }
    }

}
