/*
 * Applies the icon, text and emphasis chosen by StepPanelControls.applyState to iconTextButton
 * together.
 */
package com.jalvilix.audio.ui.panel;

class UpdateTextTask implements Runnable {

	final StepPanelControls parent;

	UpdateTextTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewBackgrounds.setBackground(parent.iconTextButton, parent.currentIcon);
		parent.iconTextButton.setText(parent.currentText);
		parent.iconTextButton.setActive(parent.currentEmphasis);
	}
}
