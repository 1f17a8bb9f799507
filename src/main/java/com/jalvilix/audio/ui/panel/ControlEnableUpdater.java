/*
 * Copies CheckableButtonControl's enabled flag onto its toggle when run on the toggle's thread.
 */
package com.jalvilix.audio.ui.panel;

class ControlEnableUpdater implements Runnable {
    final CheckableButtonControl owner;

    ControlEnableUpdater(CheckableButtonControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toggle.setEnabled(owner.enabled);
    }
}
