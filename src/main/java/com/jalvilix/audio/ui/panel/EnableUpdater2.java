/*
 * Applies ToggleSliderControl's enableButtonEnabled flag to enableButton when run.
 */
package com.jalvilix.audio.ui.panel;

class EnableUpdater2 implements Runnable {
    final ToggleSliderControl owner;

    EnableUpdater2(ToggleSliderControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.enableButton.setEnabled(owner.enableButtonEnabled);
    }
}
