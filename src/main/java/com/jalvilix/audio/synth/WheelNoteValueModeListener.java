/*
 * Wheel listener that writes user moves to parameter 61 under id 110 only while the static
 * activeBank is 2; in other banks the wheel moves but nothing is written.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalWheelListener;
import com.jalvilix.android.common.seekbar.VerticalWheel;

class WheelNoteValueModeListener extends EmptyVerticalWheelListener {

    final VerticalWheel wheel;
    final ModulationPanel owner;

    WheelNoteValueModeListener(ModulationPanel owner, VerticalWheel wheel) {
        this.owner = owner;
        this.wheel = wheel;
    }

    @Override
    public void onProgressChanged(VerticalWheel vwheel, int progress, boolean user) {
        if (user && ModulationPanel.activeBank == 2) {
            // Written unshifted, so the tooltip shows the same number that was stored.
            byte seekValue = (byte) progress;
            owner.writeVoiceValue(owner.currentVoice,
                    61, seekValue, false, 110);
            wheel.setTooltipText(String.valueOf(seekValue));
            // The third wheel view and the panel's third-wheel state are refreshed only when
            // filterBlockB exists.
            if (owner.filterBlockB != null) {
                owner.filterBlockB.thirdWheel.refresh();
                owner.refreshThirdWheel(owner.filterBlockB);
            }
            // updateControls runs on every written change, whether or not filterBlockB exists.
            owner.updateControls(false);
        }
    }

}
