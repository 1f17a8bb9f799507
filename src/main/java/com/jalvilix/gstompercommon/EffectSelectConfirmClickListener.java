/*
 * Positive-button handler for the clear confirmation built by EffectSelectDialogClickListener: it
 * closes the owner's info dialog, then calls clearField on the parent's SendEffect for each chosen
 * position, marking the engine changed after each one.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class EffectSelectConfirmClickListener implements DialogInterface.OnClickListener {

	final EffectSelectDialogClickListener parent;
	final int[] se;

	EffectSelectConfirmClickListener(EffectSelectDialogClickListener parent, int[] se) {this.parent = parent; this.se = se;}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.owner.dismissInfo();
        for (int j = 0; j < se.length; j++) {

        	// p.codes turns the list position into the code clearField expects.
        	parent.target.clearField(parent.p.codes[se[j]]);
        	parent.owner.audioEngineRef.markChanged();
        }

	}

}
