/*
 * Click handler for one step index that calls the engine's cycleStep once with false and then
 * twice with true, then closes all dialogs through the owner. Apart from that extra true call, it
 * matches CycleStepClickListener.
 */
package com.jalvilix.gstompercommon;

import android.view.View;

class CycleStepThriceClickListener implements View.OnClickListener {
    final GstomperDialogs owner;
    final int index;

    CycleStepThriceClickListener(GstomperDialogs owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(View v0) {
        owner.audioEngineRef.cycleStep(index, false);
        owner.audioEngineRef.cycleStep(index, true);
        owner.audioEngineRef.cycleStep(index, true);
        owner.closeAllDialogs();
    }
}
