package com.jalvilix.gstompercommon;

import android.view.View;

/**
 * Click opens the fade info dialog.
 */
class RefreshClickListener3 implements View.OnClickListener {
	final PatchEditorActivity owner;

	RefreshClickListener3(final PatchEditorActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.showFadeInfoDialog();
	}
}
