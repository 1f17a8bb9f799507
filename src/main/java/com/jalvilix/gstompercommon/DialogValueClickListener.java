/*
 * Applies a preset pair of mode parameters to the engine when clicked, then closes the popup that
 * offered the choice.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

class DialogValueClickListener implements View.OnClickListener {
	DialogValueClickListener(final SynthPageBase synthPage, final int param1, final int param2, final Dialog popup) {
		this.page = synthPage;
		this.value1 = param1;
		this.value2 = param2;
		this.dialog = popup;
	}
	
    @Override
    public void onClick(final View v) {
		page.audioEngineRef.setModeParam(value1, value2);
		// Dismissing comes after the engine call, so the popup closes only once the value has been
		// applied.
		dialog.dismiss();
	}
	
	final SynthPageBase page;
	final int value1;
	final int value2;
	final Dialog dialog;
}
