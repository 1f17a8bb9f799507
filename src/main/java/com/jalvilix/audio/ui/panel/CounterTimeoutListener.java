/*
 * When the reset ticker fires, it zeroes the counter and drops the ticker so that restartTimer
 * builds a new one.
 */
package com.jalvilix.audio.ui.panel;

import com.jalvilix.timing.TickListener;

class CounterTimeoutListener implements TickListener {
    final CounterControl owner;

    CounterTimeoutListener(CounterControl owner) {
        this.owner = owner;
    }

    @Override
    public void onTick() {
        owner.reset();
        owner.resetTimer = null;
    }
}
