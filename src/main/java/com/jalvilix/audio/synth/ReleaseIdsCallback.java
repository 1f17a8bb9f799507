/*
 * Tick callback that releases each id queued in the panel's pendingReleases, passing true to
 * releaseId. It then empties the queue and clears pendingReleaseTask.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.timing.TickListener;

class ReleaseIdsCallback implements TickListener {
    private final ModulationPanel owner;

    ReleaseIdsCallback(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onTick() {
        int actualCount = owner.pendingReleases.count;
        int[] ids = owner.pendingReleases.keys;
        // The loop runs to count rather than keys.length, so only the first count entries are
        // released.
        for (int i = 0; i < actualCount; i++) {
            owner.releaseId(ids[i], true);
        }
        owner.pendingReleases.clear();
        owner.pendingReleaseTask = null;
    }
}
