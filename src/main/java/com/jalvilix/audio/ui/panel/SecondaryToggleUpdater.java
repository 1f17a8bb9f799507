/*
 * Applies MultiLabelControl's secondChecked flag to secondToggle when run on that toggle's thread.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryToggleUpdater implements Runnable {
    final MultiLabelControl owner;

    SecondaryToggleUpdater(MultiLabelControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.secondToggle.setChecked(owner.secondChecked);
    }
}
