/*
 * UI-thread task that copies a MixerStripPanel's toggleChecked value onto its toggle button when
 * it runs.
 */
package com.jalvilix.audio.ui.panel;

class CheckedTask implements Runnable {

    final MixerStripPanel panel;

    CheckedTask(MixerStripPanel panel) {
        this.panel = panel;
    }

    public void run() {
        panel.toggleButton.setChecked(panel.toggleChecked);
    }
}
