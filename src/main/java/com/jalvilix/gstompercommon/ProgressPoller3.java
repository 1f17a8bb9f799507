/*
 * Polls getSequenceStep into the progress bar every 200 ms while renderRunning holds. It has no
 * start delay, so a flag that is false at the start ends the loop at once.
 */
package com.jalvilix.gstompercommon;

class ProgressPoller3 implements Runnable {
    final StompHost host;
    ProgressPoller3(StompHost host) {
        this.host=host;
    }
    @Override
    public void run() {
        while(host.renderRunning) {
            int progress=host.audioEngineRef.getSequenceStep();
            host.progressBar.updateProgress(progress);
            try {
                Thread.sleep(200l);
            } catch (InterruptedException e) {
            }
        }
    }
}
