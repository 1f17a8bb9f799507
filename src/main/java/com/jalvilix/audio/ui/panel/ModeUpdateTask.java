/*
 * Posted by setMode; calls applyMode with the pendingMode value current when it runs, so the last
 * value wins.
 */
package com.jalvilix.audio.ui.panel;

class ModeUpdateTask implements Runnable {
    final ModeButtonPanel panel;
    ModeUpdateTask(ModeButtonPanel modeButtonPanel) {
        this.panel = modeButtonPanel;
    }
    @Override
    public void run() {
        panel.applyMode(this.panel.pendingMode);
    }
}
