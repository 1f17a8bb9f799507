/*
 * Applies the choices of the copy dialog built by CopyDialogHelper when its OK button is pressed.
 * The constructor captures the eighteen option checkboxes, the action spinner and the dialog
 * context. onClick first copies every checkbox state into the shared SwitchGroup, then branches on
 * mode and, for mode 0, on the spinner position. Depending on the branch, the copy runs at once
 * and is followed by a delayed CopyDoneRunnable, or runs on a worker thread with CopyTaskRunnable
 * and CopyProgressHandler, or goes through a patch or bank picker, or waits for a confirmation
 * handled by CopyConfirmClickListener.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.audio.library.SwitchGroup;
import com.jalvilix.audio.engine2.StepSequencer;

class CopyDialogClickListener implements android.content.DialogInterface.OnClickListener
{
	/**
	 * Receives the checkbox states in onClick. The same object is then handed to the engine or to
	 * the picker and confirm dialogs, so the values stored here are the ones they all see.
	 */
	final SwitchGroup settings;

	final CheckBox checkOption1;
	final CheckBox checkOption2;
	final CheckBox checkOption3;
	final CheckBox checkOption4;
	final CheckBox checkOption5;
	final CheckBox checkOption6;
	final CheckBox checkOption7;
	final CheckBox checkOption8;
	final CheckBox checkOption9;
	final CheckBox checkOption10;
	final CheckBox checkOption11;
	final CheckBox checkOption12;
	final CheckBox checkOption13;
	final CheckBox checkOption14;
	final CheckBox checkOption15;
	final CheckBox checkOption16;
	final CheckBox checkOption17;
	final CheckBox checkOption18;

	/**
	 * Selects the branch in onClick: 0 uses the action spinner, 2 copies pattern data and 3 asks
	 * for confirmation. Any other value only stores the checkbox states.
	 */
	final int mode;

	final Spinner actionSpinner;

	/**
	 * Source slot handed to every engine copy call and picker below.
	 */
	final int slot;

	final View dialogView;

	final ActionCallback callback;

	final String title;

	final Resources resources;

	final String sourceName;

	CopyDialogClickListener(
		CopyDialogHelper parent,
		SwitchGroup settings,
		CheckBox checkOption1,
		CheckBox checkOption2,
		CheckBox checkOption3,
		CheckBox checkOption4,
		CheckBox checkOption5,
		CheckBox checkOption6,
		CheckBox checkOption7,
		CheckBox checkOption8,
		CheckBox checkOption9,
		CheckBox checkOption10,
		CheckBox checkOption11,
		CheckBox checkOption12,
		CheckBox checkOption13,
		CheckBox checkOption14,
		CheckBox checkOption15,
		CheckBox checkOption16,
		CheckBox checkOption17,
		CheckBox checkOption18,
		int mode,
		Spinner actionSpinner,
		int slot,
		View dialogView,
		ActionCallback callback,
		String title,
		Resources resources,
		String sourceName)
	{
		super();
		this.owner = parent;
		this.settings = settings;
		this.checkOption1 = checkOption1;
		this.checkOption2 = checkOption2;
		this.checkOption3 = checkOption3;
		this.checkOption4 = checkOption4;
		this.checkOption5 = checkOption5;
		this.checkOption6 = checkOption6;
		this.checkOption7 = checkOption7;
		this.checkOption8 = checkOption8;
		this.checkOption9 = checkOption9;
		this.checkOption10 = checkOption10;
		this.checkOption11 = checkOption11;
		this.checkOption12 = checkOption12;
		this.checkOption13 = checkOption13;
		this.checkOption14 = checkOption14;
		this.checkOption15 = checkOption15;
		this.checkOption16 = checkOption16;
		this.checkOption17 = checkOption17;
		this.checkOption18 = checkOption18;
		this.mode = mode;
		this.actionSpinner = actionSpinner;
		this.slot = slot;
		this.dialogView = dialogView;
		this.callback = callback;
		this.title = title;
		this.resources = resources;
		this.sourceName = sourceName;
	}

	final CopyDialogHelper owner;
	
	public void onClick(DialogInterface dialog, int id)
	{
		// Checkbox order does not follow the field letters: option 3 sets gateD, option 18 sets
		// gateC, and options 4 to 17 interleave flag and gate fields. Reordering these lines
		// changes which setting each box controls.
		settings.gateA = checkOption1.isChecked();
		settings.gateB = checkOption2.isChecked();
		settings.gateD = checkOption3.isChecked();

		settings.flagA = checkOption4.isChecked();
		settings.flagB = checkOption5.isChecked();
		settings.gateE = checkOption6.isChecked();
		settings.gateF = checkOption7.isChecked();
		settings.flagC = checkOption8.isChecked();
		settings.flagD = checkOption9.isChecked();
		settings.gateG = checkOption10.isChecked();
		settings.flagE = checkOption11.isChecked();
		settings.gateH = checkOption12.isChecked();
		settings.flagF = checkOption13.isChecked();
		settings.flagG = checkOption14.isChecked();
		settings.flagH = checkOption15.isChecked();
		settings.flagJ = checkOption16.isChecked();
		settings.flagI = checkOption17.isChecked();
		settings.gateC = checkOption18.isChecked();

		switch (mode)
		{
		case 0:
			// Spinner positions 0 to 3 choose an immediate copy, a worker-thread copy with
			// progress, the patch picker or the bank picker. Any other position does nothing.
			int copyActionMode = actionSpinner.getSelectedItemPosition();
			if (copyActionMode == 0)
			{
				owner.notifyCallback();
				owner.audioEngine.resetCopyBuffer();
				owner.audioEngine.copyTrack(slot, settings, owner.selectedPositions);
				// The 50 ms delay posts the completion step to the dialog view's thread, so it
				// runs after onClick returns rather than inside the click.
				dialogView.postDelayed(new CopyDoneRunnable(this), 50);
			}
			else if (copyActionMode == 1)
			{
				// The progress maximum equals StepSequencer.maxSteps. CopyStepCallback advances it
				// by one each time the engine calls back during copyTo.
				owner.resourceHelper.showProgress(StepSequencer.maxSteps);
				owner.notifyCallback();
				
				// Built here on the thread running onClick, so its handleMessage runs on that
				// thread and not on the worker.
				final Handler handler = new CopyProgressHandler(this);
				final Thread thread = new Thread(new CopyTaskRunnable(this, handler));
				// Priority 3 is below Thread.NORM_PRIORITY (5), so the copy competes less with the
				// thread that started it.
				thread.setPriority(3);
				thread.start();
			}
			else if (copyActionMode == 2)
			{
				// The picker dialogs receive the current settings and selection and continue the
				// copy from there. Nothing more happens here.
				final Dialog subDialog = owner.createPatchPicker(slot,
					sourceName, settings, owner.selectedPositions);
				subDialog.show();
			}
			else if (copyActionMode == 3)
			{
				final Dialog subDialog = owner.createBankPicker(slot, sourceName,
					settings, owner.selectedPositions);
				subDialog.show();
			}
			break;

		case 2:
			// Same reset-then-copy order as mode 0, but copyPatternData takes no position
			// selection. The follow-up runnable gets the default preferences that are read here.
			owner.notifyCallback();
			owner.audioEngine.resetCopyBuffer();
			owner.audioEngine.copyPatternData(slot, settings);
			final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(owner.activity);
			dialogView.postDelayed(new PatternCopyRunnable2(this, prefs), 50);
			break;

		case 3:
			
			// Nothing is copied yet. CopyConfirmClickListener performs the copy only if the
			// positive button is chosen, while the negative button just dismisses the dialog.
			new MessageDialogBuilder(owner.activity)
				.setTitle(title + "?")
				.setIcon(DrawableIds.dialogIcon)
				.setMessage(resources.getString(StringIds.copyConfirmMessage))
				.setPositiveButton(resources.getString(StringIds.ok),
					new CopyConfirmClickListener(this))
				.setNegativeButton(resources.getString(StringIds.cancel),
					BaseDialogHelper.dismissListener)
				.show();
			
			break;

		default:
			break;
		}
	}
}
