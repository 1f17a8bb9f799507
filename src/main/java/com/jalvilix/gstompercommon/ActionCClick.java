/*
 * Forwards a click on a view to the editor's default dialog, passing the id and flag that were
 * stored when this listener was built.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionCClick implements View.OnClickListener {
	final PatchEditorActivity panel;
	final int id;
	final boolean flag;
	
	ActionCClick(
			final PatchEditorActivity panel,
			final int id,
			final boolean flag) {
		this.panel = panel;
		this.id = id;
		this.flag = flag;
	}
	
	@Override
	public void onClick(final View v) {
		panel.showDefaultDialog(id, flag);
	}
}
