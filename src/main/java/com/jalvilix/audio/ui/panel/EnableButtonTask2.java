/*
 * UI-thread task that copies a StateButtonPanel's enabled flag onto its button when it runs.
 */
package com.jalvilix.audio.ui.panel;

class EnableButtonTask2 implements Runnable {

    final StateButtonPanel owner;

    EnableButtonTask2(StateButtonPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.button.setEnabled(owner.enabled);
    }
}
