/*
 * On long press, sets the engine edit mode to 11 and selects action 11. Returning true consumes
 * the press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener11 implements View.OnLongClickListener {
	SlotLongClickListener11(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(11);
    	page.onActionSelected(11);
    	return true;
	}
	
	final SynthPageBase page;
}
