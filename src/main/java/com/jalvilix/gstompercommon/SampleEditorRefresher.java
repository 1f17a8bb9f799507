/*
 * Callback that calls the owner's closeAllDialogs when the action fires.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class SampleEditorRefresher implements ActionCallback {

    final GstomperDialogs owner;

    SampleEditorRefresher(GstomperDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.closeAllDialogs();
    }
}
