/*
 * Action callback created by ConfirmCClick for the effect copy dialog. When the action fires, it
 * reaches the host through the parent click and shows the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class ConfirmCCallback implements ActionCallback {

    /**
     * The click handler that created this callback; its host is where the menu is shown.
     */
    final ConfirmCClick parent;

    ConfirmCCallback(ConfirmCClick parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        parent.host.showPatternSetMenu();
    }
}
