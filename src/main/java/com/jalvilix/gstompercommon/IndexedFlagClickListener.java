package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

/**
 * Opens the parameter list dialog for the stored index and flag, with a new effect.
 */
class IndexedFlagClickListener implements DialogInterface.OnClickListener {
	final PatchEditorActivity owner;
	final int index;
	final boolean flag;

	IndexedFlagClickListener(final PatchEditorActivity owner, final int index, final boolean flag) {
		this.owner = owner;
		this.index = index;
		this.flag = flag;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichbutton) {
		owner.createParamEditDialog(index, flag, BaseScreen.buildWaveformEffect());
	}
}
