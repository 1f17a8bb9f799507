/*
 * Applies MultiLabelControl's checked flag to its primary toggle when run on that toggle's thread.
 */
package com.jalvilix.audio.ui.panel;

class PrimaryToggleUpdater implements Runnable {
    final MultiLabelControl owner;

    PrimaryToggleUpdater(MultiLabelControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toggle.setChecked(owner.checked);
    }
}
