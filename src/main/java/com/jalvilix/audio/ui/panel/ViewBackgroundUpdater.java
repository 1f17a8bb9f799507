/*
 * Sets the owner's view background. With alternate set it uses activeIcon or inactiveIcon, chosen
 * by active. With alternate false, the default, it uses altActiveIcon or altInactiveIcon.
 */
package com.jalvilix.audio.ui.panel;

class ViewBackgroundUpdater implements Runnable {
    final ViewBackgroundControl owner;

    ViewBackgroundUpdater(ViewBackgroundControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.alternate) {
            ViewBackgrounds.setBackground(owner.view, owner.active ? owner.activeIcon : owner.inactiveIcon);
        } else {
            ViewBackgrounds.setBackground(owner.view, owner.active ? owner.altActiveIcon : owner.altInactiveIcon);
        }
    }
}
