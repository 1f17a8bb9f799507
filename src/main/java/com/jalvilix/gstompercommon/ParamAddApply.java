/*
 * Positive-button handler for adding parameters. It closes the insert dialog, then sets each
 * chosen parameter type on the current pattern at the stored slot. The add flag from the confirm
 * step picks setLayerParamAt when true and setVoiceParamAt when false. Both calls get the same
 * default step count and the engine's auto-clone, current bank and accent step values.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepSequencer;

class ParamAddApply implements DialogInterface.OnClickListener {
	final ParamAddConfirm confirm;
	final int[] paramArray;

	ParamAddApply(
			final ParamAddConfirm confirm, 
			final int[] paramArray) {
		this.confirm = confirm;
		this.paramArray = paramArray;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		confirm.panel.dismissInsertDialog();

		for (int i = 0; i < paramArray.length; i++) {
			final int item = paramArray[i];
			// The list position is turned into a parameter type through params.codes, as in the
			// other apply handlers.
			final int type = confirm.params.codes[item];
			if (confirm.add) {
				confirm.panel.audioEngineRef.getCurrentPattern().setLayerParamAt(
						type, 
						confirm.slot, 
						StepSequencer.defaultStepCount, 
						confirm.panel.audioEngineRef.autoCloneEnabled, 
						confirm.panel.audioEngineRef.currentBank, 
						confirm.panel.audioEngineRef.accentSteps);
				// The engine is marked dirty once per parameter, on whichever branch runs.
				confirm.panel.audioEngineRef.markDirty();
			} else {
				confirm.panel.audioEngineRef.getCurrentPattern().setVoiceParamAt(
						type, 
						confirm.slot, 
						StepSequencer.defaultStepCount, 
						confirm.panel.audioEngineRef.autoCloneEnabled, 
						confirm.panel.audioEngineRef.currentBank, 
						confirm.panel.audioEngineRef.accentSteps);
				confirm.panel.audioEngineRef.markDirty();
			}
		}
	}
}
