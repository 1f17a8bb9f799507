/*
 * Long-press handler that calls nextEntry on the panel and always returns true, so the press is
 * consumed.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ResetLongClickListener implements View.OnLongClickListener {

    final ModulationPanel synth;

    ResetLongClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public boolean onLongClick(View view) {

        synth.nextEntry();
        return true;
    }
}
