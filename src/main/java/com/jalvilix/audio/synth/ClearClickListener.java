/*
 * Clear button handler that removes all links from the source group, marks the panel dirty,
 * reloads every view, then queues a blink on the active harmony index.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    ClearClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) { 
        panel.sourceGroup.clearAllLinks();
        panel.markDirty();
        panel.reloadAll();
        panel.queueBlink(panel.activeHarmonyIndex);
    }
}
