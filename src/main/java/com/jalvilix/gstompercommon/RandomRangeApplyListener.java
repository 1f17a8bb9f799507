/*
 * Dialog button listener that, whichever button was pressed, passes the current
 * StepSequencer.defaultTempoIndex to the owner's audioEngineRef.onSelectSlot.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;
import com.jalvilix.audio.engine2.StepSequencer;

class RandomRangeApplyListener implements DialogInterface.OnClickListener {
    final PolyGridScreen owner;

    RandomRangeApplyListener(PolyGridScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.audioEngineRef.onSelectSlot(StepSequencer.defaultTempoIndex);
    }
}
