/*
 * Callback that, when its action fires, asks the editor dialogs to show the mod wheel setup.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

/**
 * CLASS: RefreshListener
 */

class RefreshListener implements ActionCallback {

    final SynthEditorDialogs owner;

    RefreshListener(SynthEditorDialogs owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.showModWheelSetup();
    }
}
