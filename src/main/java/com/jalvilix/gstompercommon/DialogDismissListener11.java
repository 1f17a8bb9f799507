/*
 * Dismiss listener that sets the editor's fxDialog field to null whenever the dialog it is
 * attached to closes.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener11 implements DialogInterface.OnDismissListener {
	final PatchEditorActivity panel;

	DialogDismissListener11(
			final PatchEditorActivity panel) {
		this.panel = panel;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		panel.fxDialog = null;
	}
}
