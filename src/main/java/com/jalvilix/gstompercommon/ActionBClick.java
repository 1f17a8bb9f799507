/*
 * Forwards a click on a view to the editor's track title dialog, passing the id and flag that were
 * fixed when this listener was built.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ActionBClick implements View.OnClickListener {
	final PatchEditorActivity panel;
	final int id;
	final boolean flag;
	
	ActionBClick(
			final PatchEditorActivity panel,
			final int id,
			final boolean flag) {
		this.panel = panel;
		this.id = id;
		this.flag = flag;
	}
	
	@Override
	public void onClick(final View v) {
		panel.showTrackTitleDialog(id, flag);
	}
}
