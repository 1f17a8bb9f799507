/*
 * Runs MultiLabelControl.selectSecondText with the latest secondIndex on the second button's
 * thread.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryLabelUpdater implements Runnable {
    final MultiLabelControl owner;

    SecondaryLabelUpdater(MultiLabelControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.selectSecondText(owner.secondIndex);
    }
}
