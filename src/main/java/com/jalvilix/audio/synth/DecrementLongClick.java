/*
 * Long-click handler that moves the panel's value down by a fixed 0.1 whatever stepSize holds, and
 * consumes the press by returning true.
 */
package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Decreases the value by 0.1.
 */
class DecrementLongClick implements View.OnLongClickListener {
    private final ModulationPanel owner;

    DecrementLongClick(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(final View v) {
        owner.adjustValue(-0.1f);
        return true;
    }
}
