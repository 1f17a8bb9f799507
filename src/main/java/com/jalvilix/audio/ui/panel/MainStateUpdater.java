/*
 * Redraws ToggleSliderControl's main button. When enabled, it picks the alt or normal icon pair by
 * altStyle, picks within it by on, and marks the button active with on. When disabled, it shows
 * disabledIcon and clears active whatever on is.
 */
package com.jalvilix.audio.ui.panel;

class MainStateUpdater implements Runnable {
    final ToggleSliderControl owner;

    MainStateUpdater(ToggleSliderControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.enabled) {
            owner.mainButton.setEnabled(true);
            if (owner.altStyle) {
                ViewBackgrounds.setBackground(owner.mainButton, owner.on ? owner.altActiveIcon : owner.altInactiveIcon);
            } else {
                ViewBackgrounds.setBackground(owner.mainButton, owner.on ? owner.activeIcon : owner.inactiveIcon);
            }

            owner.mainButton.setActive(owner.on);
        } else {
            owner.mainButton.setEnabled(false);
            ViewBackgrounds.setBackground(owner.mainButton, owner.disabledIcon);
            owner.mainButton.setActive(false);
        }
    }
}
