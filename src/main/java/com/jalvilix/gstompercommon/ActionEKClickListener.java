/*
 * Opens the sample preset dialog for the engine's current modeIndex whenever the attached view is
 * clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionEKClickListener implements View.OnClickListener {
	ActionEKClickListener(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.showSamplePresetDialog(page.audioEngineRef.modeIndex);
	}
	
	final SynthPageBase page;
}
