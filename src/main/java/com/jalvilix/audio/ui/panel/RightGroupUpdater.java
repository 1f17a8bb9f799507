/*
 * Enables or disables rightButton and rightSecondButton together from rightGroupEnabled.
 */
package com.jalvilix.audio.ui.panel;

class RightGroupUpdater implements Runnable {
    final ToggleSliderControl owner;

    RightGroupUpdater(ToggleSliderControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.rightButton.setEnabled(owner.rightGroupEnabled);
        owner.rightSecondButton.setEnabled(owner.rightGroupEnabled);
    }
}
