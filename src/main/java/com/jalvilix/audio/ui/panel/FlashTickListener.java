/*
 * On each ticker tick, flips ToggleSliderControl's on flag, so the main button flashes while
 * enable's animator runs.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.timing.TickListener;

class FlashTickListener implements TickListener {
    final ToggleSliderControl owner;

    FlashTickListener(ToggleSliderControl owner) {
        this.owner = owner;
    }

    @Override
    public void onTick() {
        owner.toggle();
    }
}
