/*
 * On long press, sets the engine edit mode to 2 and selects action 2. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener2 implements View.OnLongClickListener {
	SlotLongClickListener2(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(2);
    	page.onActionSelected(2);
    	return true;
	}
	
	final SynthPageBase page;
}
