/*
 * Gives a track strip's mute button the on or off background matching its highlighted flag, and
 * marks the button active to match.
 */
package com.jalvilix.audio.ui.panel;

class BackgroundUpdater implements Runnable {
    @Override
    public void run() {
        ViewBackgrounds.setBackground(owner.muteButton, owner.highlighted
                ? owner.muteOnBackground : owner.muteOffBackground);
        owner.muteButton.setActive(owner.highlighted);
    }

    final TrackStripHolder owner;

    BackgroundUpdater(TrackStripHolder holder) {
        owner = holder;
    }
}
