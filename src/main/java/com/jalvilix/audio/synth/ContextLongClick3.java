/*
 * Long-click handler that asks the panel to confirm beat division 3 with the flag true; returning
 * true consumes the press.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ContextLongClick3 implements View.OnLongClickListener {
    private final ModulationPanel owner;

    ContextLongClick3(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(final View v) {
        owner.confirmBeatDiv(3, true, v.getContext());
        return true;
    }
}
