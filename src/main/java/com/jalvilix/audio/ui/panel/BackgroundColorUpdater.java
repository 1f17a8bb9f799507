/*
 * Colours the owner's background view with activeColor when highlighted and inactiveColor
 * otherwise. Both setHighlighted and forceHighlighted post it.
 */
package com.jalvilix.audio.ui.panel;

class BackgroundColorUpdater implements Runnable {
    final HorizontalValueControl owner;

    BackgroundColorUpdater(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.background.setBackgroundColor(owner.highlighted ? owner.activeColor : owner.inactiveColor);
    }
}
