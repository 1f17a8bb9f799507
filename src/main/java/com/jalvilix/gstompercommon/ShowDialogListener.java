package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Click shows the dialog returned by releaseProgressBar.
 */
class ShowDialogListener implements View.OnClickListener {
	final PatchEditorActivity owner;

	ShowDialogListener(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.releaseProgressBar().show();
	}
}
