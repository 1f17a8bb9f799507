/*
 * Long-press handler holding a slot index and two Handlers; it forwards them, the current
 * bankIndex and false to handleTrackTouch.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.view.View;

class PresetLongClickListener implements View.OnLongClickListener {
    final int index;
    final Handler primaryHandler;

    final ModulationPanel synth;

    final Handler secondaryHandler;

    PresetLongClickListener(ModulationPanel synth, int i, Handler handler, Handler handler1) {
        this.synth = synth;
        index = i;
        primaryHandler = handler;
        secondaryHandler = handler1;
    }

    @Override
    public boolean onLongClick(View view) {
        int i = index;
        // The returned value decides whether the long press is consumed.
        return synth.handleTrackTouch(i, synth.bankIndex, primaryHandler, false, secondaryHandler);
    }
}
