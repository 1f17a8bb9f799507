/*
 * On long press, sets the engine edit mode to 5 and selects action 5. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener5 implements View.OnLongClickListener {
	SlotLongClickListener5(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(5);
    	page.onActionSelected(5);
    	return true;
	}
	
	final SynthPageBase page;
}
