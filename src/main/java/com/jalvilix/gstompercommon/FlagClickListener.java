package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Opens the parameter edit dialog for the stored index and flag.
 */
class FlagClickListener implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;
	final int index;
	final boolean flag;

	FlagClickListener(final PatchEditorActivity owner, final int index, final boolean flag) {
		this.owner = owner;
		this.index = index;
		this.flag = flag;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichbutton) {
		owner.showParamEditDialog(index, flag);
	}
}
