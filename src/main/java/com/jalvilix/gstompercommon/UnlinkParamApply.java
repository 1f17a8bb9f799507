/*
 * Positive-button handler for unlinking. It closes the insert dialog, then fills each chosen
 * parameter type on the linked voice from its defaults.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class UnlinkParamApply implements DialogInterface.OnClickListener {
	final UnlinkParamConfirm confirm;
	final int[] paramArray;

	UnlinkParamApply(
			final UnlinkParamConfirm confirm, 
			final int[] paramArray) {
		this.confirm = confirm;
		this.paramArray = paramArray;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		confirm.panel.dismissInsertDialog();

		for (int i = 0; i < paramArray.length; i++) {
			final int item = paramArray[i];
			// The position is turned into a type through params.codes, so position 3 refills the
			// field that codes[3] names. The engine is marked dirty for each one.
			final int type = confirm.params.codes[item];
			confirm.link.fillFromDefaults(type);
			confirm.panel.audioEngineRef.markDirty();
		}
	}
}
