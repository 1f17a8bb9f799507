/*
 * Runs MultiLabelControl.selectText with the latest index on the button's thread.
 */
package com.jalvilix.audio.ui.panel;

class PrimaryLabelUpdater implements Runnable {
    final MultiLabelControl owner;

    PrimaryLabelUpdater(MultiLabelControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.selectText(owner.index);
    }
}
