/*
 * On each animator tick, flips HorizontalValueControl's pressed flag, so the value button
 * alternates icons.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.timing.TickListener;

class FadeTickListener implements TickListener {
    final HorizontalValueControl owner;

    FadeTickListener(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void onTick() {
        owner.togglePressed();
    }
}
