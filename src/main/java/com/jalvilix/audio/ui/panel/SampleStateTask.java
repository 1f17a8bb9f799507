/*
 * Posted by setState; passes the panel's current viewMode, keyMode and keyFlag to applyState when
 * it runs.
 */
package com.jalvilix.audio.ui.panel;

class SampleStateTask implements Runnable {
    final SamplePanel panel;
    SampleStateTask(SamplePanel samplePanel) {
        this.panel = samplePanel;
    }
    @Override
    public void run() {
        this.panel.applyState(this.panel.viewMode, this.panel.keyMode, this.panel.keyFlag);
    }
}
