/*
 * Click handler that asks the synth page to open its morph group setup; it keeps only the page.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Second keyboard aux button: opens the morph group setup.
 */
class ResetClickListener2 implements View.OnClickListener {
	ResetClickListener2(final SynthPageBase synthPage) {
		this.page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.showMorphGroupSetup();
	}

	final SynthPageBase page;
}
