/*
 * On long press, sets the engine edit mode to 4 and selects action 4. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener4 implements View.OnLongClickListener {
	SlotLongClickListener4(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(4);
    	page.onActionSelected(4);
    	return true;
	}
	
	final SynthPageBase page;
}
