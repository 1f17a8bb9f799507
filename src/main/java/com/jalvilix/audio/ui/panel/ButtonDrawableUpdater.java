/*
 * Redraws HorizontalValueControl's value button from its pressed and altIcons flags. It is posted
 * on every change to pressed, including each animator tick.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

class ButtonDrawableUpdater implements Runnable {
    final HorizontalValueControl owner;

    ButtonDrawableUpdater(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // altIcons picks the icon pair and pressed picks within it, so altIcons true with pressed
        // false gives aInactiveAltIcon.
        Drawable drawable = owner.altIcons
                ? owner.pressed ? owner.aActiveAltIcon   : owner.aInactiveAltIcon
                : owner.pressed ? owner.aActiveIcon      : owner.aInactiveIcon;
        ViewBackgrounds.setBackground(owner.valueButton, drawable);
        owner.valueButton.setActive(owner.pressed);
    }
}
