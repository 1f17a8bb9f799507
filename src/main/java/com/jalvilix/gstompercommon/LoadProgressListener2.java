package com.jalvilix.gstompercommon;

import com.jalvilix.util.ProgressListener;

/**
 * Forwards load progress steps to the owner's progress bar.
 */
class LoadProgressListener2 implements ProgressListener {

	final PatternSetLoadRunnable parent;

	LoadProgressListener2(PatternSetLoadRunnable parent) {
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
