package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * After confirmation, clears every selected parameter type on the stored track.
 */
class ParamRemoveApply implements DialogInterface.OnClickListener {
	final ParamRemoveConfirm confirm;
	final int[] paramArray;

	ParamRemoveApply(
			final ParamRemoveConfirm confirm, 
			final int[] paramArray) {
		this.confirm = confirm;
		this.paramArray = paramArray;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The dialog closes before the pattern is changed.
		confirm.panel.dismissInsertDialog();

		for (int i = 0; i < paramArray.length; i++) {
			final int item = paramArray[i];
			final int type = confirm.params.codes[item];
			// True clears the type on the sequencer track, false on the synth track.
			if (confirm.remove) {
				confirm.panel.audioEngineRef.getCurrentPattern().layers[confirm.slot].clearField(type);
				confirm.panel.audioEngineRef.markDirty();
			} else {
				confirm.panel.audioEngineRef.getCurrentPattern().voices[confirm.slot].clearField(type);
				confirm.panel.audioEngineRef.markDirty();
			}
		}
	}
}
