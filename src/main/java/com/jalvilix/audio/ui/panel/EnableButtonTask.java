/*
 * Applies a TruncatedLabelButton's stored enabledFlag to its button when the task runs.
 */
package com.jalvilix.audio.ui.panel;

class EnableButtonTask implements Runnable {

	final TruncatedLabelButton parent;

	EnableButtonTask(TruncatedLabelButton parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.button.setEnabled(parent.enabledFlag);
	}
}
