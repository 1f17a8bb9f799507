/*
 * Long-click handler that asks the page's activity to restore the layout selection for
 * BaseScreenFactory's master settings id.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * A long press on the effects button switches the activity to the master settings screen.
 */
class SendSecondaryLongClickListener implements View.OnLongClickListener {
	SendSecondaryLongClickListener(final SynthPageBase synthPage) {
		this.page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.activity2.restoreLayoutSelection(BaseScreenFactory.masterSettingsId);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	final SynthPageBase page;
}
