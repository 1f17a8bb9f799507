/*
 * Click handler for one step index that calls the audio engine's cycleStep twice, first with false
 * and then with true, and then closes all dialogs through the owner.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class CycleStepClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    CycleStepClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.audioEngineRef.cycleStep(index, false);
        owner.audioEngineRef.cycleStep(index, true);
        owner.closeAllDialogs();
    }
}
