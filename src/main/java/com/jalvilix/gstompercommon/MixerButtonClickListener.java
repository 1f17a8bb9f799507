/*
 * Click handler that forwards each click to its synth page, which opens the preset choice; it
 * holds nothing but the page.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Opens the preset choice dialog of the mixer section.
 */
class MixerButtonClickListener implements View.OnClickListener {
	MixerButtonClickListener(final SynthPageBase synthPage) {
		this.page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.showPresetDialogFor();
	}

	final SynthPageBase page;
}
