/*
 * Draws HorizontalValueControl's thirdButton from thirdHighlighted and thirdAltIcons; it is posted
 * as thirdIconUpdater.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

class SecondButtonIconUpdater implements Runnable {
    final HorizontalValueControl owner;

    SecondButtonIconUpdater(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Highlighted without alt gives cActiveIcon, and alt without highlight gives
        // cAltInactiveIcon.
        Drawable drawable = owner.thirdHighlighted
                ? owner.thirdAltIcons ? owner.cAltActiveIcon : owner.cActiveIcon
                : owner.thirdAltIcons ? owner.cAltInactiveIcon : owner.cInactiveIcon;
        ViewBackgrounds.setBackground(owner.thirdButton, drawable);
        // Active follows thirdAltIcons, not thirdHighlighted.
        owner.thirdButton.setActive(owner.thirdAltIcons);
    }
}
