/*
 * On long press, sets the engine edit mode to 7 and selects action 7. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener7 implements View.OnLongClickListener {
	SlotLongClickListener7(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(7);
    	page.onActionSelected(7);
    	return true;
	}
	
	final SynthPageBase page;
}
