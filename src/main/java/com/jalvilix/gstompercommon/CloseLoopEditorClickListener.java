/*
 * Click listener that keeps the loop editor dialog and its synth page from construction; any click
 * on the view it is set on dismisses that one dialog.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

/**
 * Close button of the loop editor; the dismiss listener does the cleanup.
 */
class CloseLoopEditorClickListener implements View.OnClickListener {
	CloseLoopEditorClickListener(final SynthPageBase synthPage, final Dialog dialog) {
		this.page = synthPage;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}

	final SynthPageBase page;
	final Dialog dialog;
}
