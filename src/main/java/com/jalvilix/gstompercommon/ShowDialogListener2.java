package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Click shows the dialog returned by dialogHeightFactor.
 */
class ShowDialogListener2 implements View.OnClickListener {
	final PatchEditorActivity owner;

	ShowDialogListener2(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.dialogHeightFactor().show();
	}
}
