/*
 * Applies ToggleSliderControl's auxAEnabled flag to auxAButton when run; setAuxAEnabled posts it.
 */
package com.jalvilix.audio.ui.panel;

class AuxAUpdater implements Runnable {
    final ToggleSliderControl owner;

    AuxAUpdater(ToggleSliderControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.auxAButton.setEnabled(owner.auxAEnabled);
    }
}
