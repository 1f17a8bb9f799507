/*
 * Click handler for one step index that calls the engine's cycleStep once with false, without the
 * later true calls of the other cycle listeners, then closes all dialogs.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class ResetStepClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    ResetStepClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.audioEngineRef.cycleStep(index, false);
        owner.closeAllDialogs();
    }
}
