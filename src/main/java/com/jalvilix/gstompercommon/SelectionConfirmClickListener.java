/*
 * Confirm handler for SelectionDialogClickListener: it dismisses the info dialog, then maps each
 * chosen position through p.codes and calls resetCells on the current pattern's control, followed
 * by markChanged each time.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class SelectionConfirmClickListener implements DialogInterface.OnClickListener {

	final SelectionDialogClickListener parent;
	final int[] se;

	SelectionConfirmClickListener(SelectionDialogClickListener parent, int[] se) {this.parent = parent; this.se = se;}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.owner.dismissInfo();
        for (int j = 0; j < se.length; j++) {

        	parent.owner.audioEngineRef.getCurrentPattern().control.resetCells(parent.p.codes[se[j]]);
        	parent.owner.audioEngineRef.markChanged();
        }

	}

}
