/*
 * Posted to the activity's view so that showProgress, which builds a determinate dialog and starts
 * a run with this maximum, runs on the UI thread.
 */
package com.jalvilix.android.common.util;

class ProgressShowRunnable implements Runnable {

	final ProgressDialogHelper owner;
	final int progress;
	
	ProgressShowRunnable(ProgressDialogHelper owner, int progress) {
		this.owner = owner;
		this.progress = progress;
	}
	
	@Override
	public void run() {
		owner.showProgress(progress);
	}
	
}
