package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

import com.jalvilix.audio.engine2.StepSequencer;

/**
 * Resets each confirmed parameter using StepSequencer.defaultStepCount instead of a chosen curve.
 * Indices pack two columns per row: index 3 is row 1, column 1.
 */
class SelectionApplyListener2 implements DialogInterface.OnClickListener {
	final SelectionConfirmListener22 owner;
	final int[] indices;

	SelectionApplyListener2(final SelectionConfirmListener22 owner, final int[] indices) {
		this.owner = owner;
		this.indices = indices;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichbutton) {
		owner.owner.dismissMixerDialog();
		for (int i = 0; i < indices.length; i++) {
			final int val = indices[i];
			final int row = val / 2;
			final int col = val % 2;
			// Paused means tracks only and active means buses only; otherwise rows at or past
			// paramIndex are buses counted from zero.
			if (DeviceCapabilities.isStatePaused()) {
				final int ix;
				switch (col) {
				case 0:
					ix = 27;
					break;
				default:
					ix = 2;
					break;
				}
				owner.owner.audioEngineRef.getCurrentPattern().setLayerParamAt(ix, row, StepSequencer.defaultStepCount, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
				// Marked dirty per parameter so each change is saved.
				owner.owner.audioEngineRef.markDirty();
			} else if (DeviceCapabilities.isStateActive()) {
				final int ix;
				switch (col) {
				case 0:
					ix = 1;
					break;
				default:
					ix = 2;
					break;
				}
				owner.owner.audioEngineRef.getCurrentPattern().setVoiceParamAt(ix, row, StepSequencer.defaultStepCount, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
				owner.owner.audioEngineRef.markDirty();
			} else {
				if (row > (owner.paramIndex - 1)) {
					// With paramIndex 2, row 3 becomes bus 1.
					final int t = row - owner.paramIndex;
					final int ix;
					switch (col) {
					case 0:
						ix = 1;
						break;
					default:
						ix = 2;
						break;
					}
					owner.owner.audioEngineRef.getCurrentPattern().setVoiceParamAt(ix, t, StepSequencer.defaultStepCount, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
					owner.owner.audioEngineRef.markDirty();
				} else {
					final int ix;
					switch (col) {
					case 0:
						ix = 27;
						break;
					default:
						ix = 2;
						break;
					}

					owner.owner.audioEngineRef.getCurrentPattern().setLayerParamAt(ix, row, StepSequencer.defaultStepCount, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
					owner.owner.audioEngineRef.markDirty();
				}
			}
		}
	}
}
