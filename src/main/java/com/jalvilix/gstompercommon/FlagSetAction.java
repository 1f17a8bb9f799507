/*
 * Action callback that writes a fixed boolean into GstomperDialogs.sEditLocked when run.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class FlagSetAction implements ActionCallback {
    FlagSetAction(LockSynthMixerListener lockSynthMixerListener, boolean b) {
    	toggleHolder = lockSynthMixerListener;
    	value = b;
	}

	@Override
	public void onAction() {
		GstomperDialogs.sEditLocked = value;
	}
	
	/**
	 * Stored with the value but not used by onAction.
	 */
	final LockSynthMixerListener toggleHolder;
	final boolean value;
}
