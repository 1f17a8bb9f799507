/*
 * Click listener that builds the editor's live parameter dialog for the stored id and flag and
 * shows it at once. A new dialog is created on each click.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowEDialogClick implements View.OnClickListener {
	final PatchEditorActivity panel;
	final int id;
	final boolean flag;
	
	ShowEDialogClick(
			final PatchEditorActivity panel,
			final int id,
			final boolean flag) {
		this.panel = panel;
		this.id = id;
		this.flag = flag;
	}
	
	@Override
	public void onClick(final View v) {
		panel.createLiveParamDialog(id, flag).show();
	}
}
