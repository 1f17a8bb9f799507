/*
 * One choice in a track pad mode dialog. A click sets the engine layer index to the stored mode,
 * logs a TrackPad SETMODE event labelled with the mode button's text, and closes the dialog.
 */
package com.jalvilix.gstompercommon;

import android.app.Dialog;
import android.view.View;

import com.jalvilix.android.common.view.CustomButton;

class TrackPadModeClickListener2 implements View.OnClickListener {
    TrackPadModeClickListener2(final SynthPageBase synthPage, int mode, final CustomButton modeButton, final Dialog dialog2) {
		this.page = synthPage;
		this.mode = mode;
		this.button = modeButton;
		this.dialog = dialog2;
	}

	@Override
	public void onClick(final View v) {
		page.audioEngineRef.setLayerIndex(mode);
		// The log entry uses the button's text, so changing the button's label changes the logged
		// value.
		page.activity2.onEventLogged("TrackPad", "SETMODE", button.getText());
		dialog.dismiss();
	}
	
	final SynthPageBase page;
	final int mode;
	final CustomButton button;
	final Dialog dialog;
}
