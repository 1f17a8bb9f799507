/*
 * Tick listener that calls the owning panel's reapplyAll with false each time it is ticked.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class NoPlayCallback implements TickListener {
    final ModulationPanel owner;

    NoPlayCallback(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void onTick() {
        this.owner.reapplyAll(false);
    }
}
