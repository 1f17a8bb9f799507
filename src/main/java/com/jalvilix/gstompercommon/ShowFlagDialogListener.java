package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Click builds the volume fade dialog with the flag set and shows it.
 */
class ShowFlagDialogListener implements View.OnClickListener {
	final PatchEditorActivity owner;

	ShowFlagDialogListener(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.createVolumeFadeDialog(true).show();
	}
}
