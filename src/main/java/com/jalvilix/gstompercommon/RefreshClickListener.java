/*
 * Click handler that asks the synth page to open its pitch bend setup; it keeps only the page.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * First keyboard aux button: opens the pitch bend setup.
 */
class RefreshClickListener implements View.OnClickListener {
	RefreshClickListener(final SynthPageBase synthPage) {
		this.page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.showPitchBendSetup();
	}

	final SynthPageBase page;
}
