package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Links each confirmed parameter. Two columns per row: index 4 is row 2, column 0.
 */
class SelectionLinkListener implements DialogInterface.OnClickListener {
	final SelectionConfirmListener3 owner;
	final int[] indices;

	SelectionLinkListener(final SelectionConfirmListener3 owner, final int[] indices) {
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
			// Paused gives tracks, active gives buses; otherwise rows from paramIndex on are buses
			// renumbered from zero.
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
				owner.owner.audioEngineRef.getCurrentPattern().setLayerDefault(ix, row);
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
				owner.owner.audioEngineRef.getCurrentPattern().setVoiceDefault(ix, row);
				owner.owner.audioEngineRef.markDirty();
			} else {
				if (row > (owner.paramIndex - 1)) {
					// With paramIndex 2, row 2 becomes bus 0.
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
					owner.owner.audioEngineRef.getCurrentPattern().setVoiceDefault(ix, t);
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
					owner.owner.audioEngineRef.getCurrentPattern().setLayerDefault(ix, row);
					owner.owner.audioEngineRef.markDirty();
				}
			}
		}
	}
}
