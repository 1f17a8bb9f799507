package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Click opens the volume level dialog.
 */
class ClearClickListener2 implements View.OnClickListener {
	final PatchEditorActivity owner;

	ClearClickListener2(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showSelectTrackDialog();
	}
}
