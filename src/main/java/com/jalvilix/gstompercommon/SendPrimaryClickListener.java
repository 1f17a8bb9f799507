/*
 * Click handler that asks the page's activity to restore the layout selection for
 * BaseScreenFactory's mixer id.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Switches the activity to the mixer screen.
 */
class SendPrimaryClickListener implements View.OnClickListener {
	SendPrimaryClickListener(final SynthPageBase synthPage) {
		this.page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.activity2.restoreLayoutSelection(BaseScreenFactory.mixerId);
	}

	final SynthPageBase page;
}
