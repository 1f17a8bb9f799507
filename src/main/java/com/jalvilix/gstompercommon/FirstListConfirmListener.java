/*
 * Handles OK on the first-selection list of the four-box copy. It reads the row indices that
 * FirstListItemClickListener collected in the owner's firstSelection, copies the configured source
 * into those patterns through the audio engine, and confirms the copy in a toast.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.IndexSelection;

import java.util.ArrayList;

class FirstListConfirmListener implements DialogInterface.OnClickListener {
    final MultiSlotCopyDialogs owner;
	final Resources res;
	/**
	 * slot, values and flag keep the copyType, targets and indexReset chosen in the four-box
	 * dialog; they become the copy source slot and its IndexSelection.
	 */
	final int slot;
	final int[] values;
	final boolean flag;

	FirstListConfirmListener(final MultiSlotCopyDialogs owner, final Resources res, 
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
		// The owner's reference is dropped once read. An empty list only shows the empty-selection
		// toast and copies nothing.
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
			
			// The buffer is reset before the source is set and the copy runs. Example: rows 1 and
			// 3 checked give patterns [1,3] and a message of getMessage(1), a comma, then
			// getMessage(3).
			owner.audioEngine.resetCopyBuffer();

			owner.audioEngine.setCopySource(slot, new IndexSelection(values, flag));
			owner.audioEngine.copyToPatterns(patterns);
            Toast.makeText(owner.activity,
            		res.getString(StringIds.fourOptionFirstSelectionCopiedToast, msg.toString()),
                    Toast.LENGTH_LONG).show();
		}
	}
}
