/*
 * Routes a click by the engine's current edit mode. Modes 4, 5, 6 and 9 behave as toggles: checked
 * selects the action, unchecked calls onModeAction. Every other mode selects the action no matter
 * what the button's state is.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.CompoundButton;

class ModeClickListener2 implements View.OnClickListener {
	ModeClickListener2(final SynthPageBase synthPage) {
		page = synthPage;
	}

	@Override
	public void onClick(final View v) {
		switch(page.audioEngineRef.editMode) {
		case 4:
		case 5:
		case 6:
		case 9:
			// The cast to CompoundButton happens only in these modes, so only here must the
			// clicked view be a compound button.
			if (((CompoundButton)v).isChecked()) {
				page.onActionSelected(page.audioEngineRef.editMode);
			} else {
				page.onModeAction(page.audioEngineRef.editMode);
			}
			break;
		default:
			page.onActionSelected(page.audioEngineRef.editMode);
			break;
		}
	}
	
	final SynthPageBase page;
}
