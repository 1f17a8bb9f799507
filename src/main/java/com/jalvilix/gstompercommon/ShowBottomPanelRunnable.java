/*
 * Delayed task posted by PanelSwitcher that makes a bottom-slot screen's root view visible, doing
 * nothing when the screen or its root view is null.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ShowBottomPanelRunnable implements Runnable {
    final PanelSwitcher owner;
    final BaseScreen panel;

    ShowBottomPanelRunnable(PanelSwitcher owner, BaseScreen panel) {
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
