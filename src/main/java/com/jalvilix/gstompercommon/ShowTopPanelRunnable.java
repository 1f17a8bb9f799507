/*
 * Delayed task posted by PanelSwitcher that makes a top-slot screen's root view visible, doing
 * nothing when the screen or its root view is null.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowTopPanelRunnable implements Runnable {
    final PanelSwitcher owner;
    final BaseScreen panel;

    ShowTopPanelRunnable(PanelSwitcher owner, BaseScreen panel) {
        this.owner = owner;
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel != null && panel.rootView != null) {
            panel.rootView.setVisibility(View.VISIBLE);
        }
    }
}
