package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Click builds and shows a new mixer list dialog.
 */
class ShowDialogListener3 implements View.OnClickListener {
	final PatchEditorActivity owner;

	ShowDialogListener3(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showMixerListDialog().show();
	}
}
