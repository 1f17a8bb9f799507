package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Confirm button handler that opens the volume/pan list dialog with a freshly built effect.
 */
class ConfirmAllListener implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;

	ConfirmAllListener(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.showVolumePanListDialog(BaseScreen.buildWaveformEffect());
	}
}
