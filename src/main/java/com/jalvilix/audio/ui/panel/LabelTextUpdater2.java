/*
 * Sets LabelledValueControl's button text to pendingText, which setValue composed.
 */
package com.jalvilix.audio.ui.panel;

class LabelTextUpdater2 implements Runnable {
    final LabelledValueControl owner;

    LabelTextUpdater2(LabelledValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.button.setText(owner.pendingText);
    }
}
