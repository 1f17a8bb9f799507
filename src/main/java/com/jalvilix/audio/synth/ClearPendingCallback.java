/*
 * Tick callback that has the panel apply its pending changes, then finish them, then drop its
 * fallback patch, in that order.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class ClearPendingCallback implements TickListener {
    private final ModulationPanel owner;

    ClearPendingCallback(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onTick() {
        owner.applyPendingChanges();
        owner.finishPendingChanges();
        owner.fallbackPatch = null;
    }
}
