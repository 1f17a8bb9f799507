/*
 * Long-press handler that moves the panel back one entry via previousEntry and always consumes the
 * press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class StepLongClickListener implements View.OnLongClickListener {

    final ModulationPanel synth;

    StepLongClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {
        synth.previousEntry();
        return true;
    }
}
