/*
 * Long-click handler that restores the layout selection for the master settings screen and returns
 * true, so the press is consumed.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ResetLongClickListener implements View.OnLongClickListener {

	private final PatchEditorActivity screen;

	ResetLongClickListener(PatchEditorActivity screen) {
		this.screen= screen;
	}

	@Override
	public boolean onLongClick(View v) {
		screen.activity2.restoreLayoutSelection(BaseScreenFactory.masterSettingsId);
		return true;
	}

}
