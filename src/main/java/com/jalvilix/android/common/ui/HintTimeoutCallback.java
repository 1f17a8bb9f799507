/*
 * When the hide timer ticks, moves the popup off screen and clears its timer so the next restart
 * builds a new one.
 */
package com.jalvilix.android.common.ui;

import com.jalvilix.timing.TickListener;

class HintTimeoutCallback implements TickListener {
    final ValuePopup owner;

    HintTimeoutCallback(ValuePopup owner) {
        this.owner = owner;
    }

    @Override
    public void onTick() {
        owner.resetPosition();
        owner.hideTimer = null;
    }
}
