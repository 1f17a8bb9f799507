/*
 * Sets a track strip's arm toggle to its armed flag; TrackStripHolder.setArmed posts it.
 */
package com.jalvilix.audio.ui.panel;

class PaddingToggleUpdater implements Runnable {
    @Override
    public void run() {
        owner.armToggle.setChecked(owner.armed);
    }

    final TrackStripHolder owner;

    PaddingToggleUpdater(TrackStripHolder holder) {
        owner = holder;
    }
}
