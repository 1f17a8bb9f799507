/*
 * Confirm step for ParamSelectClickListener: it closes the owner's second dialog, then turns each
 * chosen position into a channel and parameter for setModulatorParamAt on the current pattern,
 * calling markChanged after each.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepSequencer;

class PatchSelectConfirmClickListener implements DialogInterface.OnClickListener {

	final ParamSelectClickListener parent;
	final int[] se;

	PatchSelectConfirmClickListener(ParamSelectClickListener parent, int[] se) {this.parent = parent; this.se = se;}
	
	public void onClick(DialogInterface dialog, int which) {
		parent.owner.dismissDialog2();
        for (int j = 0; j < se.length; j++) {

     		// Blocks of four: positions 0-3 give channel 0, 4-7 channel 1, 8-11 channel 2,
     		// anything else -1.
     		int channel = se[j] >= 0 && se[j] <= 3 ? 0 :
     						se[j] >= 4 && se[j] <= 7 ? 1 :
     						se[j] >= 8 && se[j] <= 11 ? 2 : -1;
     		// Offsets 0-3 within a block map to parameters 0, 1, 3, 4; position 6 gives channel 1,
     		// parameter 3.
     		int param = se[j] == 0 || se[j] == 4 || se[j] == 8 ? 0 :
     						se[j] == 1 || se[j] == 5 || se[j] == 9 ? 1 :
     						se[j] == 2 || se[j] == 6 || se[j] == 10 ? 3 :
     						se[j] == 3 || se[j] == 7 || se[j] == 11 ? 4 : 0;

            parent.owner.audioEngineRef.getCurrentPattern().setModulatorParamAt(param, channel, StepSequencer.defaultStepCount, parent.owner.audioEngineRef.autoCloneEnabled, parent.owner.audioEngineRef.currentBank, parent.owner.audioEngineRef.accentSteps);
        	parent.owner.audioEngineRef.markChanged();
        }

	}

}
