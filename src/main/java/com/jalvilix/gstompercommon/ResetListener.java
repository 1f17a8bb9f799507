package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Button handler that reopens the mixer list dialog.
 */
class ResetListener implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;

	ResetListener(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		owner.showVolumeLevelDialog();
	}
}
