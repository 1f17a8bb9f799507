/*
 * Enables or disables leftButton, timeLabel and rightButton together, and switches iconView
 * between the enabled and disabled icons, all based on one enabledFlag.
 */
package com.jalvilix.audio.ui.panel;

class UpdateEnabledTask implements Runnable {

	final StepPanelControls parent;

	UpdateEnabledTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.leftButton.setEnabled(parent.enabledFlag);
		parent.timeLabel.setEnabled(parent.enabledFlag);
		parent.rightButton.setEnabled(parent.enabledFlag);
		ViewBackgrounds.setBackground(parent.iconView, parent.enabledFlag ? parent.iconEnabled : parent.iconDisabled);
	}
}
