/*
 * Redraws ToggleSliderControl's secondary button. When secondaryEnabled, it enables the button,
 * picks the active or inactive icon by secondaryOn, and mirrors secondaryOn as active. Otherwise
 * it disables the button, shows secondaryDisabledIcon and clears active.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryStateUpdater implements Runnable {
    final ToggleSliderControl owner;

    SecondaryStateUpdater(ToggleSliderControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.secondaryEnabled) {
            owner.secondaryButton.setEnabled(true);
            ViewBackgrounds.setBackground(owner.secondaryButton, owner.secondaryOn ? owner.secondaryActiveIcon : owner.secondaryInactiveIcon);
            owner.secondaryButton.setActive(owner.secondaryOn);
        } else {
            owner.secondaryButton.setEnabled(false);
            ViewBackgrounds.setBackground(owner.secondaryButton, owner.secondaryDisabledIcon);
            owner.secondaryButton.setActive(false);
        }
    }
}
