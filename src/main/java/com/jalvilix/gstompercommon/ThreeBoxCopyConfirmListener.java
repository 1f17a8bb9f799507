/*
 * Applies the three-box copy dialog on OK through the reduced engine calls. Boxes one and two pick
 * source indices 0 and 1, box three sets the reset flag, and the spinner picks the mode. Position
 * 0 sets the reduced source and schedules ThreeBoxCopyFollowUpTask after 50 ms. Position 1 also
 * copies to all patterns at once. Positions 2 and 3 open the owner's first or second reduced list,
 * which finish the copy.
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

import com.jalvilix.audio.library.IndexSelectionAlt;

import java.util.ArrayList;

// Copy applied
class ThreeBoxCopyConfirmListener implements DialogInterface.OnClickListener {
    final ReducedCopyDialogs owner;
	final CheckBox cb1s;
	final CheckBox cb2s;
	final CheckBox cb3s;
	final Spinner modeSpinner;
	final int targetSlot;
	final View copyView;
	/**
	 * May be null; the follow-up task skips it then.
	 */
	final ActionCallback copyCallback;
	final String pn;
	final Resources res;
	final String targetSlotName;

	ThreeBoxCopyConfirmListener(final ReducedCopyDialogs owner, final CheckBox cb1s, final CheckBox cb2s,
			final CheckBox cb3s,
			final Spinner modeSpinner, final int targetSlot, final View copyView,
	        final ActionCallback copyCallback, final String pn,
	        final Resources res, final String targetSlotName
	) {
	    this.owner = owner;
		this.cb1s = cb1s;
		this.cb2s = cb2s;
		this.cb3s = cb3s;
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
		
		// Example: only box two checked gives targets [1]. Box three adds no target; it only sets
		// indexReset.
		final int targets[] = new int[selected.size()];
		for (int i=0;i<targets.length;i++) {
			targets[i] = ((Integer)selected.get(i)).intValue();			
		}
		
		final boolean indexReset = cb3s.isChecked();

		// Positions outside 0 to 3 do nothing. Only 0 and 1 notify the owner and reset the buffer
		// here; 2 and 3 only open a dialog.
		switch (modeSpinner.getSelectedItemPosition()) {
			case 0:
				owner.notifyCallback();
				owner.audioEngine.resetCopyBuffer();

				owner.audioEngine.setReducedCopySource(targetSlot, new IndexSelectionAlt(targets, indexReset));
				// Show the feedback after a short delay
				copyView.postDelayed(new ThreeBoxCopyFollowUpTask(this), 50);
				break;

			case 1:
				owner.notifyCallback();
				owner.audioEngine.resetCopyBuffer();

				owner.audioEngine.setReducedCopySource(targetSlot, new IndexSelectionAlt(targets, indexReset));
				// A null pattern array marks this copy-all mode, followed by the copied-all toast.
				owner.audioEngine.reducedCopyToPatterns((int[])null);
                Toast.makeText(owner.activity,
                               res.getString(StringIds.threeOptionCopiedAllToast), Toast.LENGTH_LONG).show();
				break;
				
			case 2:
                Dialog dialog1 = owner.createFirstReducedSelectionDialog(targetSlot, targetSlotName, targets, indexReset);
				dialog1.show();
				break;

			case 3:
			    Dialog dialog2 = owner.createSecondReducedSelectionDialog(targetSlot, targetSlotName, targets, indexReset);
				dialog2.show();
				break;
		}
	}
}
