package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Clears the reference on dismissal so a closed dialog is not kept.
 */
class DialogDismissListener10 implements DialogInterface.OnDismissListener {
	final PatchEditorActivity owner;

	DialogDismissListener10(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.mixerDialog = null;
	}
}
