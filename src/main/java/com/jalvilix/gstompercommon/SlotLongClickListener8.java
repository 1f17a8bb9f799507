/*
 * On long press, sets the engine edit mode to 8 and selects action 8. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener8 implements View.OnLongClickListener {
	SlotLongClickListener8(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(8);
    	page.onActionSelected(8);
    	return true;
	}
	
	final SynthPageBase page;
}
