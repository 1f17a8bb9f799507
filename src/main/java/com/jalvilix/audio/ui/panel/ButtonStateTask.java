/*
 * UI-thread task that applies a StateButtonPanel's current icon and highlight flag to its button,
 * reading both when it runs.
 */
package com.jalvilix.audio.ui.panel;

class ButtonStateTask implements Runnable {

    final StateButtonPanel owner;

    ButtonStateTask(StateButtonPanel owner) {
        this.owner = owner;
    }

    public void run() {
        ViewBackgrounds.setBackground(owner.button, owner.currentIcon);
        owner.button.setActive(owner.highlighted);
    }
}
