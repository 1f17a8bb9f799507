/*
 * Puts CounterControl's precomputed countLabel into the count text view.
 */
package com.jalvilix.audio.ui.panel;

class CounterTextUpdater implements Runnable {
    final CounterControl owner;

    CounterTextUpdater(CounterControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.countText.setText(owner.countLabel);
    }
}
