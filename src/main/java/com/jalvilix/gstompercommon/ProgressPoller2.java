/*
 * Polls like the track copy poller but is bound to bounceRunning. After a 600 ms start delay it
 * pushes getRecordedCount to the progress bar every 200 ms, and interruptions are ignored.
 */
package com.jalvilix.gstompercommon;

class ProgressPoller2 implements Runnable {
    final StompHost host;
    ProgressPoller2(StompHost host) {
        this.host=host;
    }
    @Override
    public void run() {
        try {
            Thread.sleep(600l);
        } catch (InterruptedException e) {
        }
        while(host.bounceRunning) {
            int progress=host.audioEngineRef.getRecordedCount();
            host.progressBar.updateProgress(progress);
            try {
                Thread.sleep(200l);
            } catch (InterruptedException e) {
            }
        }
    }
}
