/*
 * Shows firstView when firstVisible is set, and otherwise makes it INVISIBLE, which keeps its
 * layout space.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class FirstVisibilityUpdater implements Runnable {
    final HorizontalValueControl owner;

    FirstVisibilityUpdater(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.firstView.setVisibility(owner.firstVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
