/*
 * Click handler of the sample toggle: it changes nothing itself and asks the page's audio engine
 * to refresh its slots.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * The checked state is mirrored onto the sample panel by its change listener; a click then
 * redraws the sample view from it.
 */
class SampleToggleClickListener implements View.OnClickListener {
	SampleToggleClickListener(final SynthPageBase synthPage) {
		this.page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.audioEngineRef.refreshSlots();
	}

	final SynthPageBase page;
}
