/*
 * UI-thread task that puts a StateButtonPanel's stored label text onto its label.
 */
package com.jalvilix.audio.ui.panel;

class LabelTextTask implements Runnable {

    final StateButtonPanel owner;

    LabelTextTask(StateButtonPanel owner) {
        this.owner = owner;
    }

    public void run() {
        owner.label.setText(owner.labelText);
    }
}
