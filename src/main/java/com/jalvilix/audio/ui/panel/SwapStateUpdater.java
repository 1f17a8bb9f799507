/*
 * Shows which of a track strip's two buttons is active, according to the swapped flag.
 */
package com.jalvilix.audio.ui.panel;

class SwapStateUpdater implements Runnable {
    @Override
    public void run() {
        // Exactly one button is active at a time. When swapped, both get their on backgrounds and
        // the right button is active; otherwise both get their off backgrounds and the left button
        // is active.
        if (owner.swapped) {
            ViewBackgrounds.setBackground(owner.leftButton, owner.leftOnBackground);
            owner.leftButton.setActive(false);
            ViewBackgrounds.setBackground(owner.rightButton, owner.rightOnBackground);
            owner.rightButton.setActive(true);
        } else {
            ViewBackgrounds.setBackground(owner.leftButton, owner.leftOffBackground);
            owner.leftButton.setActive(true);
            ViewBackgrounds.setBackground(owner.rightButton, owner.rightOffBackground);
            owner.rightButton.setActive(false);
        }
    }

    final TrackStripHolder owner;

    SwapStateUpdater(TrackStripHolder holder) {
        owner = holder;
    }
}
