/*
 * Click handler that asks the editor's activity to restore the layout selection for the effects
 * settings screen.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ResetClickListener5 implements View.OnClickListener {
	private final PatchEditorActivity screen;

	ResetClickListener5(PatchEditorActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.activity2.restoreLayoutSelection(BaseScreenFactory.efxSettingsId);
	}

}
