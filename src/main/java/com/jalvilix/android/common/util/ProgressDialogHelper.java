/*
 * Shows a non-cancelable "Please wait ..." dialog, either spinning or with a horizontal bar, and
 * records the run in static fields shared by every instance. The public methods pass finish as
 * true, so they both change the dialog and record the maximum and the current level; the
 * package-private forms with finish false change only the dialog. When a run is recorded,
 * startPolling rebuilds the matching dialog and starts a low-priority ProgressPoller thread that
 * is given a DialogHandler. Dismissing clears the record; hideDialog closes the dialog but keeps
 * it.
 */
package com.jalvilix.android.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvilix.android.common.ResourceIds;
import com.jalvilix.android.common.view.ImmersiveAlertDialog;
import com.jalvilix.android.common.view.ProgressAlertDialog;
import com.jalvilix.timing.Sleeper;

public class ProgressDialogHelper {

	Activity activity;
	Drawable progressDrawable;

	ProgressAlertDialog dialog;

	/**
	 * Static, so the run outlives the helper and the activity that began it; -1 in the two fields
	 * below means no maximum or level is known.
	 */
	static boolean running = false;

	static int baseProgress = -1;
	static int progress = -1;

	public ProgressDialogHelper(Activity activity, Drawable progressDrawable) {
		this.activity = activity;
		this.progressDrawable = progressDrawable;
	}

	static void startRun(int maxProgress) {
		baseProgress = maxProgress;
		progress = 0;
		running = true;
	}

	static void addProgress(int advancement) {
		progress += advancement;
	}

	static void setProgress(int progressLevel) {
		progress = progressLevel;
	}
	
	static void setBaseProgress(int maxProgress) {
		baseProgress = maxProgress;
	}

	public static void reset() {
		running = false;
		baseProgress = -1;
		progress = -1;
	}

	/**
	 * Does nothing unless a run is recorded; a negative maximum gives the spinning dialog, any
	 * other value a bar with that maximum.
	 */
	public void startPolling() {
		if (running) {
			if (baseProgress < 0) {
				showWaitDialog(false);
			}
			else {
				showProgressDialog(baseProgress, false);
			}
			Handler dialogHandler = new DialogHandler(this);
			Thread progressPoller = new Thread(new ProgressPoller(this, dialogHandler));
			progressPoller.setPriority(Thread.NORM_PRIORITY - 2); // below the UI thread's NORM_PRIORITY
			progressPoller.start();
		}
	}

	public void showDialog() {
		showWaitDialog(true);
	}

	void showWaitDialog(boolean finish) {
		if (dialog != null) {
			// This is dismiss(), not hideDialog(), so replacing a dialog clears the static run
			// before startRun records it again.
			dismiss();
		}
		dialog = new ImmersiveAlertDialog(activity);			
		dialog.setMessage("Please wait ...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		try {
			dialog.show();
			if (finish) {
				startRun(-1);
			}
		}
		catch (RuntimeException e) {
			if (ImmersiveAlertDialog.immersiveDisabled) {
				throw e;
			}
			ImmersiveAlertDialog.immersiveDisabled = true;
			showWaitDialog(finish);
		}		
	}

	public void showProgress(int progressLevel) {
		showProgressDialog(progressLevel, true);
	}

	// call only from the UI thread
	void showProgressDialog(int maxProgress, boolean finish) {
		if (dialog != null) {
			dismiss();
		}
		dialog = new ImmersiveAlertDialog(activity);			
		dialog.setMessage("Please wait ...");
		dialog.setDialogStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(maxProgress);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		try {
			dialog.show();
		}
		catch (RuntimeException e) {
			if (ImmersiveAlertDialog.immersiveDisabled) {
				throw e;
			}
			ImmersiveAlertDialog.immersiveDisabled = true;
			showProgressDialog(maxProgress, finish);
			return;
		}
		// The custom drawable is optional; a missing progress view only skips it.
		try {
			ProgressBar progBar = (ProgressBar) dialog.findViewById(ResourceIds.progress);
			if (progressDrawable != null) {
				progBar.setProgressDrawable(progressDrawable);
			}
		}
		catch (Exception e) {}
		if (finish) {
			startRun(maxProgress);
		}
	}

	public void advanceProgress(int advancement) {
		advanceProgressDialog(advancement, true);
	}

	void advanceProgressDialog(int advancement, boolean finish) {
		if ((dialog != null) && (!dialog.isIndeterminate())) {
			dialog.incrementProgressBy(advancement);
		}
		if (finish) {
			addProgress(advancement);
		}
	}

	public void updateProgress(int progressLevel) {
		updateProgressDialog(progressLevel, true);
	}

	void updateProgressDialog(int progress, boolean finish) {
		// The bar only moves forward, but the static level takes the new value even when it is
		// lower.
		if ((dialog != null) && (!dialog.isIndeterminate()) && (progress > dialog.getProgress())) {
			dialog.setProgress(progress);
		}
		if (finish) {
			setProgress(progress);
		}
	}

	/**
	 * With a known base the level is added to it: a base of 50 and a level of 20 give 70, which
	 * becomes both the bar maximum and the new base, so another 20 gives 90.
	 */
	public void reportProgress(int progressLevel) {
		int progress;
		if (baseProgress >= 0) {
			progress = progressLevel + baseProgress;
		}
		else {
			progress = progressLevel;
		}
		updateDialogProgress(progress);
	}

	private void postShowProgress(int progressLevel) {
		View mainView = activity.getWindow().getDecorView();
		if (mainView != null) {
			ProgressShowRunnable r = new ProgressShowRunnable(this, progressLevel);
			mainView.post(r);
			
			// wait for the progress dialog to be shown, at most about a second
			int count = 0;
			// Checks up to 11 times with 100 ms sleeps. The runnable runs on the UI thread, so a
			// caller on that thread blocks it and the new dialog cannot appear during the wait.
			while (true) {
				ProgressAlertDialog current = dialog;
				if (current != null) {
					if ((!current.isIndeterminate()) && (current.isShowing())) {
						return;
					}
				}
				Sleeper.sleep(100L);
				if (++count > 10) {
					return;
				}
			}
		}
	}

	private void updateDialogProgress(int progressLevel) {
		if (dialog != null) {
			if (dialog.isIndeterminate()) {
				postShowProgress(progressLevel);
			}
			else {
				dialog.setMax(progressLevel);
				try {
					((ProgressBar) dialog.findViewById(ResourceIds.progress)).postInvalidate();
				}
				catch (Exception e) {}
			}
		}
		setBaseProgress(progressLevel);
	}

	public void dismiss() {
		dismissDialog(true);
	}

	void dismissDialog(boolean finish) {
		if (dialog != null) {
			try { 
				dialog.dismiss();
			} 
			catch (Exception e) { 
			} 
			finally { 
				dialog = null; 
			} 
		}
		if (finish) reset();
	}

	public boolean isDialogShown() {
		// A dialog that failed to show still counts, since only dismissDialog sets the field to
		// null.
		return (dialog != null) ? true : false;
	}

	public void hideDialog() {
		dismissDialog(false);
	}

}
