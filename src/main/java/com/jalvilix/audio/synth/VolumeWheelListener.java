/*
 * Wheel handler that, for every flagged change, writes the wheel position to parameter 60 of the
 * current voice, shows it as the tooltip and refreshes the active strip's second wheel and the
 * controls.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.android.common.listener.EmptyVerticalWheelListener;

class VolumeWheelListener extends EmptyVerticalWheelListener {
    final ModulationPanel synth;
    final VerticalWheel wheel;

    VolumeWheelListener(ModulationPanel synth, VerticalWheel verticalWheel) {
        this.synth = synth;
        wheel = verticalWheel;
    }

    @Override
    public void onProgressChanged(VerticalWheel wheel1, int i, boolean flag) {
        if (flag) {
            byte byte0 = (byte) i;
            // Unlike the velocity wheel this write does not depend on activeBank; positions above
            // 127 wrap negative.
            synth.writeVoiceValue(synth.currentVoice, 60, byte0, false, 0);
            wheel.setTooltipText(String.valueOf(byte0));
            if(synth.activeControl != null)
            {
                synth.activeControl.secondWheel.refresh();
                synth.refreshSecondWheel(synth.activeControl);
            }
            synth.updateControls(false);
        }
    }
}
