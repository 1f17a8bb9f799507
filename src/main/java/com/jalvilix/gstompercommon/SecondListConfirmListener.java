/*
 * Handles OK on the group list of the four-box copy. Each checked group stands for 16 consecutive
 * pattern indices, and the configured source is copied into all of them. A toast then names the
 * groups via getHint.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.jalvilix.audio.library.IndexSelection;

import java.util.ArrayList;

class SecondListConfirmListener implements DialogInterface.OnClickListener {
    final MultiSlotCopyDialogs owner;
	final Resources res;
	final int slot;
	final int[] values;
	final boolean flag;

	SecondListConfirmListener(final MultiSlotCopyDialogs owner, final Resources res, 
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
		
		final ArrayList selected = owner.secondSelection;				
		// Cleared once read. An empty list shows the empty-selection toast and nothing is copied.
		owner.secondSelection = null;
		
		if (selected.isEmpty()) {
            Toast.makeText(owner.activity,
            		res.getString(StringIds.emptySecondSelectionToast), Toast.LENGTH_LONG).show();
		}
		else {
			// Example: groups [0,2] give 32 patterns, 0 to 15 then 32 to 47, in selection order.
			final int patterns[] = new int[selected.size() * 16];
			int offset = 0;
			for (int i=0;i<selected.size();i++) {
				final int base = ((Integer)selected.get(i)).intValue();
				for (int j=0;j<16;j++,offset++) {
					patterns[offset] = (base * 16) + j;					
				}
			}
			
			final StringBuffer msg = new StringBuffer();
			// The message names the groups, not the expanded pattern indices.
			for (int i=0;i<selected.size();i++) {
				if (i > 0) {
					msg.append(',');
				}
				
				msg.append(BaseDialogHelper.getHint(((Integer)selected.get(i)).intValue()));
			}
			
			// The buffer is reset before the source is set and the copy is made.
			owner.audioEngine.resetCopyBuffer();

			owner.audioEngine.setCopySource(slot, new IndexSelection(values, flag));
			owner.audioEngine.copyToPatterns(patterns);
            Toast.makeText(owner.activity,
            		res.getString(StringIds.fourOptionSecondSelectionCopiedToast, msg.toString()),
            		Toast.LENGTH_LONG).show();
		}
	}
}
