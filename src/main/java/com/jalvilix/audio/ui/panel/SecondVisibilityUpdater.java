/*
 * Shows secondView when secondVisible is set, and otherwise makes it INVISIBLE so it keeps its
 * layout space.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class SecondVisibilityUpdater implements Runnable {
    final HorizontalValueControl owner;

    SecondVisibilityUpdater(HorizontalValueControl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.secondView.setVisibility(owner.secondVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
