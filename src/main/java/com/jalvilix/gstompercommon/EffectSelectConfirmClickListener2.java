/*
 * Confirm handler for the reset dialog of EffectSelectDialogClickListener2: it dismisses the
 * owner's info dialog first, then walks the snapshot of selected list positions and resets the
 * matching cells on the parent's SendEffect target.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class EffectSelectConfirmClickListener2 implements DialogInterface.OnClickListener {

	final EffectSelectDialogClickListener2 parent;
	final int[] se;

	EffectSelectConfirmClickListener2(EffectSelectDialogClickListener2 parent, int[] se) {this.parent = parent; this.se = se;}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.owner.dismissInfo();
        for (int j = 0; j < se.length; j++) {

        	// List position goes through p.codes; markChanged follows every single reset.
        	parent.target.resetCells(parent.p.codes[se[j]]);
        	parent.owner.audioEngineRef.markChanged();
        }

	}

}
