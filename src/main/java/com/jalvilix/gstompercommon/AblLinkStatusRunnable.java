/*
 * Carries one peer count onto the view's thread and writes it into the checkbox label through the
 * peers format string.
 */
package com.jalvilix.gstompercommon;

class AblLinkStatusRunnable implements Runnable {
	final AblLinkStatusListener parent;
	final int value;

	AblLinkStatusRunnable(AblLinkStatusListener parent, int value) {
		this.parent=parent;
		this.value=value;
	}

	@Override
	public void run() {
		parent.checkBox.setText(parent.resources.getString(StringIds.ablLinkPeers,value));
	}
}
