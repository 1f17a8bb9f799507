package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Applies the curve to each confirmed selection. Indices pack two columns per row: index 5 is row
 * 2, column 1.
 */
class SelectionApplyListener implements DialogInterface.OnClickListener {
	final SelectionConfirmListener2 owner;
	final int[] indices;

	SelectionApplyListener(final SelectionConfirmListener2 owner, final int[] indices) {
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
			// Paused maps every row to a track and active every row to a bus; otherwise rows from
			// paramIndex upward are buses, renumbered from zero.
			if (DeviceCapabilities.isStatePaused()) {
				final int ix;
				// Any column other than 0 takes the second parameter code.
				switch (col) {
				case 0:
					ix = 27;
					break;
				default:
					ix = 2;
					break;
				}
				owner.owner.audioEngineRef.getCurrentPattern().setLayerParam(ix, row, owner.target, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
				// Marked dirty after each apply so every change is recorded, not just the last.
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
				owner.owner.audioEngineRef.getCurrentPattern().setVoiceParam(ix, row, owner.target, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
				owner.owner.audioEngineRef.markDirty();
			} else {
				if (row > (owner.paramIndex - 1)) {
					// With paramIndex 3, row 4 becomes bus 1.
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
					owner.owner.audioEngineRef.getCurrentPattern().setVoiceParam(ix, t, owner.target, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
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

					owner.owner.audioEngineRef.getCurrentPattern().setLayerParam(ix, row, owner.target, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
					owner.owner.audioEngineRef.markDirty();
				}
			}
		}
	}
}
