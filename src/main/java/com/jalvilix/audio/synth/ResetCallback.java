/*
 * Action callback that unchecks the page on both step panels and clears the automation lane's
 * first flag. Any of the three that the panel has not set (null) is skipped.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.core.ActionCallback;
import com.jalvilix.audio.ui.panel.StepPanelControls;
import com.jalvilix.audio.ui.panel.TogglePanel;

class ResetCallback implements ActionCallback {
	
	final ModulationPanel owner;

	ResetCallback(ModulationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
		StepPanelControls arpPanelB = owner.arpPanelB;
		if (arpPanelB != null) {
			arpPanelB.setPageChecked(false);
		}
		StepPanelControls arpPanel = owner.arpPanel;
		if (arpPanel != null) {
			arpPanel.setPageChecked(false);
		}
		TogglePanel automationLane = owner.automationLane;
		if (automationLane != null) {
			automationLane.setFirstFlag(false);
		}
	}
}
