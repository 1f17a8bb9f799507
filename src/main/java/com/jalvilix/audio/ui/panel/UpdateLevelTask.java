/*
 * Shows the icon for levelIndex 0 to 3 on levelButton. Level 0 also turns the active look off, and
 * levels 1 to 3 turn it on.
 */
package com.jalvilix.audio.ui.panel;

class UpdateLevelTask implements Runnable {

	final StepPanelControls parent;

	UpdateLevelTask(StepPanelControls parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Indices outside 0 to 3 match no case, so the button keeps its previous icon and active
		// state.
		switch (parent.levelIndex) {
		case 0:
			ViewBackgrounds.setBackground(parent.levelButton, parent.iconLevel0);
			parent.levelButton.setActive(false);
			break;
		case 1:
			ViewBackgrounds.setBackground(parent.levelButton, parent.iconLevel1);
			parent.levelButton.setActive(true);
			break;
		case 2:
			ViewBackgrounds.setBackground(parent.levelButton, parent.iconLevel2);
			parent.levelButton.setActive(true);
			break;
		case 3:
			ViewBackgrounds.setBackground(parent.levelButton, parent.iconLevel3);
			parent.levelButton.setActive(true);
			break;
		}
	}
}
