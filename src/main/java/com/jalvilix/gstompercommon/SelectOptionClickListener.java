/*
 * Positive-button handler of a confirmation dialog, bound to one mode value; the value goes
 * unchanged to the engine's resetParameter, and the button code is ignored.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Confirms one of the actions that ask first (1, 2, 3, 7, 8): resets that setting of the
 * selected sample entry.
 */
class SelectOptionClickListener implements DialogInterface.OnClickListener {
	SelectOptionClickListener(final SynthPageBase synthPage, final int modeValue) {
		this.page = synthPage;
		this.modeValue = modeValue;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		page.audioEngineRef.resetParameter(modeValue);
	}

	final SynthPageBase page;
	final int modeValue;
}
