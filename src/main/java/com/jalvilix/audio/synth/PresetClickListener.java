/*
 * Click handler bound to one slot index: forwards that index, the panel's bankIndex as read at
 * click time, and the stored Handler to performTrackAction.
 */
package com.jalvilix.audio.synth;

import android.os.Handler;
import android.view.View;

class PresetClickListener implements View.OnClickListener {
    final int index;
    final Handler handler;
    final ModulationPanel synth;

    PresetClickListener (ModulationPanel synth, int i, Handler handler) {
        this.synth = synth;
        index = i;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        int i = index;
        synth.performTrackAction(i, synth.bankIndex, handler);
    }
}
