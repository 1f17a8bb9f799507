package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Forwards save progress steps to the owner's progress bar.
 */
class SaveProgressListener3 implements ProgressListener {

	final PatternSetSaveRunnable parent;

	SaveProgressListener3(PatternSetSaveRunnable parent) {
		this.parent = parent;
	}

	@Override
	public void onStep() {
		parent.owner.progressBar.advance(1);
	}

	@Override
	public void onSteps(int amount) {
		parent.owner.progressBar.update(amount);
	}
}
