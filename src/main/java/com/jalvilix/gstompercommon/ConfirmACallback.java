/*
 * Action callback created by ConfirmAClick for the copy dialog. When the action fires, it reaches
 * the host through the parent click and shows the pattern set menu.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class ConfirmACallback implements ActionCallback {

    /**
     * The click handler that created this callback; its host is where the menu is shown.
     */
    final ConfirmAClick parent;

    ConfirmACallback(ConfirmAClick parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        parent.host.showPatternSetMenu();
    }
}
