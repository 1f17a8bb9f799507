/*
 * Positive-button handler for the link confirmation. It closes the insert dialog, then clears each
 * chosen parameter type on the linked voice.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class LinkParamApply implements DialogInterface.OnClickListener {
	final LinkParamConfirm confirm;
	final int[] paramArray;

	LinkParamApply(
			final LinkParamConfirm confirm, 
			final int[] paramArray) {
		this.confirm = confirm;
		this.paramArray = paramArray;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		confirm.panel.dismissInsertDialog();

		for (int i = 0; i < paramArray.length; i++) {
			final int item = paramArray[i];
			// Each list position is mapped to a parameter type through params.codes, so position 2
			// clears the field that codes[2] names. The engine is marked dirty after each field.
			final int type = confirm.params.codes[item];
			confirm.link.clearField(type);
			confirm.panel.audioEngineRef.markDirty();
		}
	}
}
