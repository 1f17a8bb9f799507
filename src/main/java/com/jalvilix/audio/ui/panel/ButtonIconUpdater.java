/*
 * Shows bActiveIcon on the owner's secondButton when secondHighlighted is set, and bInactiveIcon
 * otherwise.
 */
package com.jalvilix.audio.ui.panel;

class ButtonIconUpdater implements Runnable {
    final HorizontalValueControl owner;

    ButtonIconUpdater(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ViewBackgrounds.setBackground(owner.secondButton, owner.secondHighlighted ? owner.bActiveIcon : owner.bInactiveIcon);
    }
}
