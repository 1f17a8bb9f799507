/*
 * Opens the sample preset dialog for the engine's current layerIndex whenever the attached view is
 * clicked.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionELClickListener implements View.OnClickListener {
	ActionELClickListener(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.showSamplePresetDialog(page.audioEngineRef.layerIndex);
	}
	
	final SynthPageBase page;
}
