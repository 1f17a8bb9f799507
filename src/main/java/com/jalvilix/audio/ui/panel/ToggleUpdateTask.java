/*
 * Posted by setToggleChecked; sets the ModeButtonPanel toggle to the toggleChecked value current
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class ToggleUpdateTask implements Runnable {
    final ModeButtonPanel panel;
    ToggleUpdateTask(ModeButtonPanel modeButtonPanel) {
        this.panel = modeButtonPanel;
    }
    @Override
    public void run() {
        this.panel.toggleButton.setChecked(this.panel.toggleChecked);
    }
}
