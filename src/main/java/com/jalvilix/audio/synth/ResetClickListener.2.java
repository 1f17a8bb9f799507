/*
 * Reset button handler. It clears the source group's active flags, marks the panel dirty and
 * reloads it, clears both band headers and both headers at indices 0 and 1, then queues a blink on
 * activeGrid.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ResetClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    ResetClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        panel.sourceGroup.clearActiveFlags(); 
        panel.markDirty();
        panel.reloadAll();
        panel.clearBandHeader(0);
        panel.clearBandHeader(1);
        panel.clearHeader(0);
        panel.clearHeader(1);
        panel.queueBlink(panel.activeGrid);
    }
}
