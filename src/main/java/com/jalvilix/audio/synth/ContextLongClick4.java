/*
 * Long-click handler that asks the panel to confirm beat division 4 with the flag true; returning
 * true consumes the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ContextLongClick4 implements View.OnLongClickListener {
    private final ModulationPanel owner;

    ContextLongClick4(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(final View v) {
        owner.confirmBeatDiv(4, true, v.getContext());
        return true;
    }
}
