package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Applies the curve to each selected parameter on one track or bus.
 */
class MultiSelectApplyListener implements DialogInterface.OnClickListener {
	final MultiSelectConfirmListener owner;
	final int[] indices;

	MultiSelectApplyListener(final MultiSelectConfirmListener owner, final int[] indices) {
		this.owner = owner;
		this.indices = indices;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichbutton) {
		owner.owner.dismissInsertDialog();
		for (int i = 0; i < indices.length; i++) {
			final int val = indices[i];
			// List positions are turned into parameter codes via paramList.codes.
			final int code = owner.paramList.codes[val];
			// flag picks track; otherwise bus, both at owner.index.
			if (owner.flag) {
				owner.owner.audioEngineRef.getCurrentPattern().setLayerParam(code, owner.index, owner.target, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
				owner.owner.audioEngineRef.markDirty();
			} else {
				owner.owner.audioEngineRef.getCurrentPattern().setVoiceParam(code, owner.index, owner.target, owner.owner.audioEngineRef.autoCloneEnabled, owner.owner.audioEngineRef.currentBank, owner.owner.audioEngineRef.accentSteps);
				owner.owner.audioEngineRef.markDirty();
			}
		}
	}
}
