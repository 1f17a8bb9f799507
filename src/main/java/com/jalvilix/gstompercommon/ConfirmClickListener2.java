/*
 * Runs the chosen parameter actions once the user accepts the confirmation that
 * PositiveClickListener shows. It first closes the owner's dialog and then handles each chosen
 * list index. For index 0 it either refreshes control 1 and the engine values at once, or, when
 * ModulationPanel.recordingFlag is off, asks first and leaves the refresh to
 * SaveAutomationClickListener.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.android.common.dialog.MessageDialogBuilder;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.audio.synth.ModulationPanel;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {
		
	ConfirmClickListener2(PositiveClickListener p, int[] i) {
		parent = p;
		indices = i;
	}
		
	final PositiveClickListener parent;
	final int[] indices;
		
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.owner.dismissDialog();
		// Only index 0 has a case, matching the single entry of getDialogItems; any other index
		// passes through the switch with no effect.
		for(int i = 0; i < indices.length; i++) {
		    switch(indices[i]) {
		    	case 0:
		    		if (ModulationPanel.recordingFlag) {
		    			parent.settings.group.refreshControl(1);
		    			parent.owner.audioEngineRef.refreshValues();
		    		} else {
		    			// Ask the user to allow BPM automation first.
		    			new MessageDialogBuilder(parent.owner.activity2).setTitle(parent.resources.getString(StringIds.eA, parent.resources.getString(StringIds.S)))
		    				.setMessage(parent.resources.getString(StringIds.ez, parent.resources.getString(StringIds.hp), parent.resources.getString(StringIds.S)))
		    				.setPositiveButton(parent.resources.getString(StringIds.eU), new SaveAutomationClickListener(this))
		    				.setNegativeButton(parent.resources.getString(StringIds.am), ScreenBase.CANCEL_LISTENER).show();
		    		}
		    		break;
		    }
		}
	}
}
