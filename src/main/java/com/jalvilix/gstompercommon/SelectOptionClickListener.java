package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Confirms one of the actions that ask first (1, 2, 3, 7, 8) and carries it out the way the
 * others are carried out at once.
 */
class SelectOptionClickListener implements DialogInterface.OnClickListener {
	SelectOptionClickListener(final SynthPageBase synthPage, final int modeValue) {
		this.page = synthPage;
		this.modeValue = modeValue;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		page.audioEngineRef.applyEditAction(modeValue);
	}

	final SynthPageBase page;
	final int modeValue;
}
