/*
 * On click, sets the engine edit mode to 0 and then asks the page to act on slot 0.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ResetFirstSlotClickListener implements View.OnClickListener {
	ResetFirstSlotClickListener(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		page.audioEngineRef.setEditMode(0);
		page.onActionSelected(0);
	}
	
	final SynthPageBase page;
}
