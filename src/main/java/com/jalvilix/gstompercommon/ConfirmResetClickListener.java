/*
 * Confirm handler for a pattern reset: shows the progress bar, closes all dialogs, then runs
 * ResetPatternsRunnable on a lowered-priority background thread.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepSequencer;

class ConfirmResetClickListener implements DialogInterface.OnClickListener {

	final GstomperDialogs owner;

	ConfirmResetClickListener(GstomperDialogs owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The total of maxSteps + 1 matches what ResetPatternsRunnable advances: one step after
		// the reset, plus one per slot.
		owner.progressBar.showProgress(StepSequencer.maxSteps + 1);
		owner.closeAllDialogs();
		Thread thread = new Thread(new ResetPatternsRunnable(this));
		thread.setPriority(Thread.NORM_PRIORITY - 2);
		thread.start();
	}
}
