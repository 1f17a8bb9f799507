/*
 * On long press, sets the engine edit mode to 1 and selects action 1. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener1 implements View.OnLongClickListener {
	SlotLongClickListener1(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(1);
    	page.onActionSelected(1);
    	return true;
	}
	
	final SynthPageBase page;
}
