/*
 * Runs after setActionState posts it, applying whatever pendingAction holds at the moment it runs.
 */
package com.jalvilix.audio.ui.panel;

class ActionUpdateTask implements Runnable {
    final ModeButtonPanel panel;
    ActionUpdateTask(ModeButtonPanel modeButtonPanel) {
        this.panel = modeButtonPanel;
    }
    @Override
    public void run() {
        this.panel.applyActionState(this.panel.pendingAction);
    }
}
