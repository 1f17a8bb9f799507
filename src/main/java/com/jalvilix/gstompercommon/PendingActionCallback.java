/*
 * When the action fires, it toggles the engine's accent and then shows the auto-clone status for
 * the stored sample grid, so the status reflects the new state.
 */
package com.jalvilix.gstompercommon;

import com.jalvilix.core.ActionCallback;
import com.jalvilix.audio.ui.panel.ButtonGridState;

class PendingActionCallback implements ActionCallback {

    final BaseScreen owner;
    final ButtonGridState sample;

    PendingActionCallback(BaseScreen owner, ButtonGridState sample) {
        this.owner = owner;
        this.sample = sample;
    }

    @Override
    public void onAction() {
        owner.audioEngineRef.toggleAccent();

        owner.showAutoCloneStatus(sample);
    }
}
