/*
 * Wheel handler that, for flagged changes while activeBank is 2, writes the wheel position to
 * parameter 61 of the current voice, shows it as a tooltip and refreshes the active strip's third
 * wheel and the controls.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.listener.EmptyVerticalWheelListener;

class VelocityWheelListener extends EmptyVerticalWheelListener {
    final ModulationPanel synth;
    final VerticalWheel wheel;

    VelocityWheelListener(ModulationPanel synth, VerticalWheel verticalWheel) {
        this.synth = synth;
        wheel = verticalWheel;
    }

    @Override
    public void onProgressChanged(VerticalWheel wheel1, int i, boolean flag) {
        if (flag) {
            // In any other bank the wheel moves but nothing is written.
            if (ModulationPanel.activeBank == 2) {
                byte byte0 = (byte) i;
                synth.writeVoiceValue(synth.currentVoice, 61, byte0, false, 110);
                // The tooltip shows the narrowed byte, so a position of 130 would read -126.
                wheel.setTooltipText(String.valueOf(byte0));
                if (synth.activeControl != null) {
                    synth.activeControl.thirdWheel.refresh();
                    synth.showStrip(synth.activeControl);
                }
                synth.updateControls(false);
            }
        }
    }
}
