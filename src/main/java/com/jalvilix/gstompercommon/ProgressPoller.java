/*
 * Background loop that waits 600 ms, then copies the engine's recorded count to the progress bar
 * every 200 ms until multiExportRunning turns false.
 */
package com.jalvilix.gstompercommon;

class ProgressPoller implements Runnable {
	final StompHost host;
	ProgressPoller(StompHost host) {
		this.host=host;
	}
	@Override
	public void run() {
		try {
			Thread.sleep(600l);
		} catch (InterruptedException e) {
		}
		while(host.multiExportRunning) {
			int progress=host.audioEngineRef.getRecordedCount();
			host.progressBar.updateProgress(progress);
			try {
				Thread.sleep(200l);
			} catch (InterruptedException e) {
			}
		}
	}
}
