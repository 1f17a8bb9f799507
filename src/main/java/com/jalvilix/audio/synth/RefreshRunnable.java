/*
 * Runnable that does nothing but call the owning panel's updatePressedState, on whatever thread
 * runs it.
 */
package com.jalvilix.audio.synth;

class RefreshRunnable implements Runnable {
    final ModulationPanel owner;

    RefreshRunnable(ModulationPanel ownerIn) {
        this.owner = ownerIn;
    }

    @Override
    public void run() {
        this.owner.updatePressedState();
    }
}
