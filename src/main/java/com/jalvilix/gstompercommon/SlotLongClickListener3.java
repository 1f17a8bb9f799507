/*
 * On long press, sets the engine edit mode to 3 and selects action 3. Returning true consumes the
 * press.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class SlotLongClickListener3 implements View.OnLongClickListener {
	SlotLongClickListener3(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public boolean onLongClick(final View v) {
		page.audioEngineRef.setEditMode(3);
    	page.onActionSelected(3);
    	return true;
	}
	
	final SynthPageBase page;
}
