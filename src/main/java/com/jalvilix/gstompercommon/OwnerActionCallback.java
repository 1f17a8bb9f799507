/*
 * When its action fires, this callback dismisses the owning screen's settings dialog.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;

class OwnerActionCallback implements ActionCallback {

    final BaseScreen owner;

    OwnerActionCallback(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.dismissSettingsDialog();
    }
}
