/*
 * On long press, sets the engine edit mode to 10 and selects action 10. Returning true consumes
 * the press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener10 implements View.OnLongClickListener {
	SlotLongClickListener10(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(10);
    	page.onActionSelected(10);
    	return true;
	}
	
	final SynthPageBase page;
}
