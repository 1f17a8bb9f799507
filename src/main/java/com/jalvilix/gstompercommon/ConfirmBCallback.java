/*
 * Action callback created by ConfirmBClick for the reduced copy dialog. When the action fires, it
 * reaches the host through the parent click and shows the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class ConfirmBCallback implements ActionCallback {

    /**
     * The click handler that created this callback; its host is where the menu is shown.
     */
    final ConfirmBClick parent;

    ConfirmBCallback(ConfirmBClick parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        parent.host.showPatternSetMenu();
    }
}
