/*
 * Copies SamplePanel.checkedState to the panel's toggle after setChecked posts it, reading the
 * field only when it runs.
 */
package com.jalvilix.audio.ui.panel;

class EnabledToggleTask implements Runnable {
    final SamplePanel panel;
    EnabledToggleTask(SamplePanel samplePanel) {
        this.panel = samplePanel;
    }
    @Override
    public void run() {
        this.panel.toggleButton.setChecked(this.panel.checkedState);
    }
}
