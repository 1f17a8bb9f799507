/*
 * Long-click handler that asks the panel to confirm beat division 8 with the flag true; returning
 * true consumes the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ContextLongClick8 implements View.OnLongClickListener {
    private final ModulationPanel owner;

    ContextLongClick8(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(final View v) {
        owner.confirmBeatDiv(8, true, v.getContext());
        return true;
    }
}
