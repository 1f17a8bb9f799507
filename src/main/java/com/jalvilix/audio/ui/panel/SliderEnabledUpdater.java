/*
 * Posted by ValuePanel.setActive; passes activeState to the slider's applyEnabled.
 */
package com.jalvilix.audio.ui.panel;

class SliderEnabledUpdater implements Runnable {
	final ValuePanel owner;

	SliderEnabledUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.slider.applyEnabled(owner.activeState);
	}
}
