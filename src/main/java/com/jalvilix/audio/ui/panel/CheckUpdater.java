/*
 * Sets a track strip's solo toggle to its soloed flag as it stands when this runs.
 */
package com.jalvilix.audio.ui.panel;

class CheckUpdater implements Runnable {
    @Override
    public void run() {
        owner.soloToggle.setChecked(owner.soloed);
    }

    final TrackStripHolder owner;

    CheckUpdater(TrackStripHolder holder) {
        owner = holder;
    }
}
