/*
 * Click listener that builds the editor's insert parameter dialog for the stored id and flag and
 * shows it immediately. Each click creates a fresh dialog.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowFDialogClick implements View.OnClickListener {
	final PatchEditorActivity panel;
	final int id;
	final boolean flag;
	
	ShowFDialogClick(
			final PatchEditorActivity panel,
			final int id,
			final boolean flag) {
		this.panel = panel;
		this.id = id;
		this.flag = flag;
	}
	
	@Override
	public void onClick(final View v) {
		panel.createInsertParamDialog(id, flag).show();
	}
}
