/*
 * On long press, sets the engine edit mode to 6 and selects action 6. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener6 implements View.OnLongClickListener {
	SlotLongClickListener6(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(6);
    	page.onActionSelected(6);
    	return true;
	}
	
	final SynthPageBase page;
}
