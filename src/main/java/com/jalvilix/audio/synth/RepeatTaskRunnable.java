/*
 * Runnable posted to the wheel on each repeat tick: it relabels the wheel with its value minus 100
 * and refreshes filterBlockB's first wheel when that block exists.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.seekbar.VerticalWheel;
import com.jalvilix.audio.math.ValueFormat;

class RepeatTaskRunnable implements Runnable {
    final WheelRepeatListener host;

    RepeatTaskRunnable(WheelRepeatListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        int progress = host.wheel.getCurrentValue();
        final VerticalWheel vwheel = host.wheel;
        vwheel.setTooltipText(ValueFormat.formatSignedInt(progress - 100));
        if (host.owner.filterBlockB != null) {
            host.owner.filterBlockB.firstWheel.refresh();
        }
    }
}
