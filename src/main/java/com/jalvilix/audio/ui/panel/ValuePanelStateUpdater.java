/*
 * Posted by ValuePanel.setUnused; enables or disables seven controls from visibleFlag and then
 * redraws them. When enabled, it restores each control's icon from the panel's stored fields and
 * reuses updateSlot for the slot button. When disabled, it shows the disabled icons, noSlotName
 * and inactive option buttons.
 */
package com.jalvilix.audio.ui.panel;

class ValuePanelStateUpdater implements Runnable {
	final ValuePanel owner;

	ValuePanelStateUpdater(ValuePanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.slider.setEnabled(owner.visibleFlag);
		owner.progressBar.setEnabled(owner.visibleFlag);
		owner.firstToggle.setEnabled(owner.visibleFlag);
		owner.secondToggle.setEnabled(owner.visibleFlag);
		owner.slotButton.setEnabled(owner.visibleFlag);
		owner.firstOptionButton.setEnabled(owner.visibleFlag);
		owner.secondOptionButton.setEnabled(owner.visibleFlag);
		// Enabled toggles get fixed icons whatever their checked flags are, while the option
		// buttons take on or off icons from their active flags.
		if (owner.visibleFlag) {
			ViewBackgrounds.setBackground(owner.firstToggle, owner.firstToggleIcon);
			ViewBackgrounds.setBackground(owner.secondToggle, owner.secondToggleIcon);
			owner.updateSlot(owner.selectedIndex, owner.selectedFlag);
			ViewBackgrounds.setBackground(owner.firstOptionButton, owner.firstOptionActive ? owner.firstOptionOnIcon : owner.firstOptionOffIcon);
			owner.firstOptionButton.setActive(owner.firstOptionActive);
			ViewBackgrounds.setBackground(owner.secondOptionButton, owner.secondOptionActive ? owner.secondOptionOnIcon : owner.secondOptionOffIcon);
			owner.secondOptionButton.setActive(owner.secondOptionActive);
		} else {
			ViewBackgrounds.setBackground(owner.firstToggle, owner.firstToggleDisabledIcon);
			ViewBackgrounds.setBackground(owner.secondToggle, owner.secondToggleDisabledIcon);
			// The disabled branch changes the slot button's icon and text but not its active
			// state.
			ViewBackgrounds.setBackground(owner.slotButton, owner.slotDisabledIcon);
			owner.slotButton.setText(owner.noSlotName);
			ViewBackgrounds.setBackground(owner.firstOptionButton, owner.firstOptionDisabledIcon);
			owner.firstOptionButton.setActive(false);
			ViewBackgrounds.setBackground(owner.secondOptionButton, owner.secondOptionDisabledIcon);
			owner.secondOptionButton.setActive(false);
		}
	}
}
