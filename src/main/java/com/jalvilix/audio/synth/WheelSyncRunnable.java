/*
 * Runnable posted by the repeat callback: reads the wheel position, shows it minus 100 as a signed
 * tooltip, and refreshes the active strip's first wheel if one exists.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.audio.math.ValueFormat;

class WheelSyncRunnable implements Runnable {
    final PitchWheelListener wheelSync;

    WheelSyncRunnable (PitchWheelListener wheelSync) {
        this.wheelSync = wheelSync;
    }

    @Override
    public void run() {
        int i = wheelSync.wheel.getValue();
        wheelSync.wheel.setTooltipText(ValueFormat.formatSignedInt(i - 100));
        if (wheelSync.synth.activeControl != null)
            wheelSync.synth.activeControl.firstWheel.refresh();
    }
}
