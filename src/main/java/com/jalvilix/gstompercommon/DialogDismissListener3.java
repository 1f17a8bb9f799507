/*
 * Clears the picker's dialog reference once that dialog is dismissed, so the picker no longer
 * holds it.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class DialogDismissListener3 implements DialogInterface.OnDismissListener {
	final EffectPickerDialog parent;

	DialogDismissListener3(EffectPickerDialog parent) {
		this.parent=parent;
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		parent.dialog=null;
	}
}
