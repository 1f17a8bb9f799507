/*
 * Click listener that builds the editor's insert list dialog for the stored id and flag and shows
 * it straight away. A fresh dialog is created per click.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowGDialogClick implements View.OnClickListener {
	final PatchEditorActivity panel;
	final int id;
	final boolean flag;
	
	ShowGDialogClick(
			final PatchEditorActivity panel,
			final int id,
			final boolean flag) {
		this.panel = panel;
		this.id = id;
		this.flag = flag;
	}
	
	@Override
	public void onClick(final View v) {
		panel.createInsertListDialog(id, flag).show();
	}
}
