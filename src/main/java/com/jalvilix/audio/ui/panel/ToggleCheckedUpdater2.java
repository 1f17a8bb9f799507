/*
 * Applies TriStateIconControl's checked flag to its toggle; setChecked posts it only on change.
 */
package com.jalvilix.audio.ui.panel;

class ToggleCheckedUpdater2 implements Runnable {
    final TriStateIconControl owner;

    ToggleCheckedUpdater2(TriStateIconControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toggle.setChecked(owner.checked);
    }
}
