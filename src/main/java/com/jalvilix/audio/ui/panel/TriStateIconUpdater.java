/*
 * Runs TriStateIconControl.selectIcon with the latest index on the button's thread.
 */
package com.jalvilix.audio.ui.panel;

class TriStateIconUpdater implements Runnable {
    final TriStateIconControl owner;

    TriStateIconUpdater(TriStateIconControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.selectIcon(owner.index);
    }
}
