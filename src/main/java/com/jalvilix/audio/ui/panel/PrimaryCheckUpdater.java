/*
 * Applies CheckableButtonControl's checked flag to its toggle when run.
 */
package com.jalvilix.audio.ui.panel;

class PrimaryCheckUpdater implements Runnable {
    final CheckableButtonControl owner;

    PrimaryCheckUpdater(CheckableButtonControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toggle.setChecked(owner.checked);
    }
}
