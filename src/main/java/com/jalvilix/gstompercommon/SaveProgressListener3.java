/*
 * Forwards save progress into the owner's progress bar: setTotal reports the total amount, and
 * each advance adds exactly one step.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

class SaveProgressListener3 implements ProgressListener {

	final PatternSetSaveRunnable parent;

	SaveProgressListener3(PatternSetSaveRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void advance() {
		parent.owner.progressBar.advanceProgress(1);
	}

	@Override
	public void setTotal(int amount) {
		parent.owner.progressBar.reportProgress(amount);
	}
}
