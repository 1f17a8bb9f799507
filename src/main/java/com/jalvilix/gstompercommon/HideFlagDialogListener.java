package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Click builds the volume fade dialog with the flag cleared and shows it.
 */
class HideFlagDialogListener implements View.OnClickListener {
	final PatchEditorActivity owner;

	HideFlagDialogListener(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.createVolumeFadeDialog(false).show();
	}
}
