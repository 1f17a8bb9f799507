/*
 * Action callback that unchecks the toggle held by a LockSynthMixerListener when run.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class UncheckAction implements ActionCallback {
    UncheckAction(LockSynthMixerListener checkBox) {
    	toggleHolder = checkBox;
	}

	@Override
	public void onAction() {
		toggleHolder.button.setChecked(false);
	}
	
	final LockSynthMixerListener toggleHolder;
}
