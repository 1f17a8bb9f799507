/*
 * Action callback that opens the host's export type dialog for the index fixed at construction.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class ClickCallback implements ActionCallback {
	final StompHost host;
	final int index;
	ClickCallback(StompHost host, int index) {
		this.host=host;
		this.index=index;
	}
	@Override
	public void onAction() {
		host.showExportTypeDialog(index);
	}
}
