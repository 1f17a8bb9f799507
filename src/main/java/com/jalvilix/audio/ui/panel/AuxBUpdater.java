/*
 * Applies ToggleSliderControl's auxBEnabled flag to auxBButton when run; setAuxBEnabled posts it.
 */
package com.jalvilix.audio.ui.panel;

class AuxBUpdater implements Runnable {
    final ToggleSliderControl owner;

    AuxBUpdater(ToggleSliderControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.auxBButton.setEnabled(owner.auxBEnabled);
    }
}
