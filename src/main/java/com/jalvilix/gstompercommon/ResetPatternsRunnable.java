/*
 * Background job that refills every step slot with a fresh harmonic preset after a full engine
 * reset. It also clears the status and error texts, then marks the engine clean.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.audio.engine2.StepSequencer;

class ResetPatternsRunnable implements Runnable {

	final ConfirmResetClickListener parent;

	ResetPatternsRunnable(ConfirmResetClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.owner.audioEngineRef.prepareForLoad();
		parent.owner.audioEngineRef.resetAll();
		parent.owner.audioEngineRef.statusText = "";
		parent.owner.audioEngineRef.errorText = null;
		// The progress total is maxSteps + 1, as set by ConfirmResetClickListener. For example,
		// with maxSteps 64 this advance is 1 of 65 and the loop adds the other 64.
		parent.owner.progressBar.advanceProgress(1);
		int l = StepSequencer.maxSteps;

		for (int i = 0; i < l; i++) {
			parent.owner.audioEngineRef.loadSource(parent.owner.audioEngineRef.createHarmonicPreset(), i);
			parent.owner.progressBar.advanceProgress(1);
		}

		parent.owner.audioEngineRef.refreshCellStates();
		parent.owner.audioEngineRef.updateTransport();
		System.gc();
		System.gc();
		parent.owner.audioEngineRef.markClean();
		parent.owner.progressBar.dismiss();
	}
}
