/*
 * Applies CounterControl's enabled flag to both buttons. When an indicator view exists, it also
 * sets the indicator's background to activeIcon or inactiveIcon.
 */
package com.jalvilix.audio.ui.panel;

class CounterEnableUpdater implements Runnable {
    final CounterControl owner;

    CounterEnableUpdater(CounterControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.primaryButton.setEnabled(owner.enabled);
        owner.secondaryButton.setEnabled(owner.enabled);
        if (owner.indicator != null) {
            ViewBackgrounds.setBackground(owner.indicator, owner.enabled ? owner.activeIcon : owner.inactiveIcon);
        }
    }
}
