/*
 * On long press, sets the engine edit mode to 9 and selects action 9. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener9 implements View.OnLongClickListener {
	SlotLongClickListener9(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(9);
    	page.onActionSelected(9);
    	return true;
	}
	
	final SynthPageBase page;
}
