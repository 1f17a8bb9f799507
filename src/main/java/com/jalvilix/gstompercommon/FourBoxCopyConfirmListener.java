/*
 * Applies the four-box copy dialog when OK is pressed. The first three boxes pick source indices
 * 0, 1 and 2, the fourth sets the reset flag, and the spinner position picks the mode. Positions 0
 * and 1 act on the audio engine at once: 0 sets the source and defers its feedback to
 * FourBoxCopyFollowUpTask, and 1 also copies to all patterns. Positions 2 and 3 open the owner's
 * first or second selection dialog, whose own OK handlers finish the copy.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.jalvilix.audio.library.IndexSelection;

import java.util.ArrayList;

// Copy applied
class FourBoxCopyConfirmListener implements DialogInterface.OnClickListener {
    final MultiSlotCopyDialogs owner;
	final CheckBox cb1s;
	final CheckBox cb2s;
	final CheckBox cb3s;
	final CheckBox cb4s;
	final Spinner modeSpinner;
	final int targetSlot;
	final View copyView;
	/**
	 * May be null; the follow-up task calls it only when it is set.
	 */
	final ActionCallback copyCallback;
	final String pn;
	final Resources res;
	final String targetSlotName;

	FourBoxCopyConfirmListener(final MultiSlotCopyDialogs owner, final CheckBox cb1s, final CheckBox cb2s, 
			final CheckBox cb3s, final CheckBox cb4s,
			final Spinner modeSpinner, final int targetSlot, final View copyView,
	        final ActionCallback copyCallback, final String pn,
	        final Resources res, final String targetSlotName
	) {
	    this.owner = owner;
		this.cb1s = cb1s;
		this.cb2s = cb2s;
		this.cb3s = cb3s;
		this.cb4s = cb4s;
		this.modeSpinner = modeSpinner;
		this.targetSlot = targetSlot;
		this.copyView = copyView;
		this.copyCallback = copyCallback;
		this.pn = pn;
		this.res = res;
		this.targetSlotName = targetSlotName;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final ArrayList selected = new ArrayList();
		if (cb1s.isChecked()) {
			selected.add(Integer.valueOf(0));				
		}
		if (cb2s.isChecked()) {
			selected.add(Integer.valueOf(1));				
		}
		if (cb3s.isChecked()) {
			selected.add(Integer.valueOf(2));				
		}
		
		// Example: boxes 1 and 3 checked give targets [0,2]. With none checked the array is empty
		// and the chosen mode still runs.
		final int targets[] = new int[selected.size()];
		for (int i=0;i<targets.length;i++) {
			targets[i] = ((Integer)selected.get(i)).intValue();			
		}
		
		final boolean indexReset = cb4s.isChecked();

		// Any position outside 0 to 3 does nothing. Only modes 0 and 1 notify the owner and reset
		// the buffer here; 2 and 3 just open a dialog.
		switch (modeSpinner.getSelectedItemPosition()) {
			case 0:
				owner.notifyCallback();
				owner.audioEngine.resetCopyBuffer();

				owner.audioEngine.setCopySource(targetSlot, new IndexSelection(targets, indexReset));
				// Show the feedback after a short delay
				copyView.postDelayed(new FourBoxCopyFollowUpTask(this), 50);
				break;

			case 1:
				owner.notifyCallback();
				owner.audioEngine.resetCopyBuffer();

				owner.audioEngine.setCopySource(targetSlot, new IndexSelection(targets, indexReset));
				// A null pattern array is passed for this copy-all mode, unlike the explicit index
				// arrays the selection dialogs pass.
				owner.audioEngine.copyToPatterns((int[])null);
				Toast.makeText(owner.activity,
						res.getString(StringIds.fourOptionCopiedAllToast), Toast.LENGTH_LONG).show();
				break;
				
			case 2:
                Dialog dlg = owner.createFirstSelectionDialog(targetSlot, targetSlotName, targets, indexReset);
				dlg.show();
				break;

			case 3:
                Dialog subdlg1 = owner.createSecondSelectionDialog(targetSlot, targetSlotName, targets, indexReset);
				subdlg1.show();
				break;
		}
	}
}
