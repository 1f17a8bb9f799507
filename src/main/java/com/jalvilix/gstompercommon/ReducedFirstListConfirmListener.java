/*
 * Handles OK on the first reduced list of the three-box copy. It turns the rows collected in the
 * owner's firstSelection into pattern indices, then calls the reduced engine copy with an
 * IndexSelectionAlt source. A toast then lists the patterns.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.IndexSelectionAlt;

import java.util.ArrayList;

class ReducedFirstListConfirmListener implements DialogInterface.OnClickListener {
    final ReducedCopyDialogs owner;
	final Resources res;
	/**
	 * The slot, the targets and the reset flag were picked in the three-box dialog and stay fixed
	 * for this dialog.
	 */
	final int slot;
	final int[] values;
	final boolean flag;

	ReducedFirstListConfirmListener(final ReducedCopyDialogs owner, final Resources res,
                                    final int copyType, final int[] targets, final boolean indexReset) {
	    this.owner = owner;
		this.res = res;
		this.slot = copyType;
		this.values = targets;
		this.flag = indexReset;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.notifyCallback();
		
		final ArrayList selected = owner.firstSelection;
		// Dropping the owner's reference means the list is consumed by this click. An empty list
		// gives the empty-selection toast and no engine call.
		owner.firstSelection = null;
		
		if (selected.isEmpty()) {
            Toast.makeText(owner.activity,
            		res.getString(StringIds.emptyFirstSelectionToast), Toast.LENGTH_LONG).show();
		}
		else {
			final int patterns[] = new int[selected.size()];
			for (int i=0;i<selected.size();i++) {
				patterns[i] = ((Integer)selected.get(i)).intValue();				
			}
			
			final StringBuffer msg = new StringBuffer();
			for (int i=0;i<patterns.length;i++) {
				if (i > 0) {
					msg.append(',');
				}
				
				msg.append(BaseDialogHelper.getMessage(patterns[i]));
			}
			
			// The copy runs in a fixed order: reset the buffer, set the reduced source, then copy.
			// Example: rows [0,4] send patterns [0,4] and a message of getMessage(0), a comma,
			// then getMessage(4).
			owner.audioEngine.resetCopyBuffer();

			owner.audioEngine.setReducedCopySource(slot, new IndexSelectionAlt(values, flag));
			owner.audioEngine.reducedCopyToPatterns(patterns);
            Toast.makeText(owner.activity,
                    res.getString(StringIds.threeOptionFirstSelectionCopiedToast, msg.toString()),
                    Toast.LENGTH_LONG).show();
		}
	}
}
