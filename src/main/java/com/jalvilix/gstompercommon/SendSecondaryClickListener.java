/*
 * Click handler that asks the page's activity to restore the layout selection for
 * BaseScreenFactory's effect settings id.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Switches the activity to the effect settings screen.
 */
class SendSecondaryClickListener implements View.OnClickListener {
	SendSecondaryClickListener(final SynthPageBase synthPage) {
		this.page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.activity2.restoreLayoutSelection(BaseScreenFactory.efxSettingsId);
	}

	final SynthPageBase page;
}
