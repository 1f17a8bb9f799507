/*
 * UI-thread task that sets a StateButtonPanel label's background: the on icon only when
 * labelActive and enabled both hold, otherwise the off icon.
 */
package com.jalvilix.audio.ui.panel;

import android.graphics.drawable.Drawable;

class LabelIconTask implements Runnable {

    final StateButtonPanel owner;

    LabelIconTask(StateButtonPanel owner) {
        this.owner = owner;
    }

    public void run() {
        Drawable labelIcon = (owner.labelActive && owner.enabled) ? owner.labelOnIcon : owner.labelOffIcon;
        ViewBackgrounds.setBackground(owner.label, labelIcon);
    }
}
