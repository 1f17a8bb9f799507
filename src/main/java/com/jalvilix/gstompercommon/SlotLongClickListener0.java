/*
 * On long press, sets the engine edit mode to 0 and selects action 0. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener0 implements View.OnLongClickListener {
	SlotLongClickListener0(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(0);
    	page.onActionSelected(0);
    	return true;
	}
	
	final SynthPageBase page;
}
