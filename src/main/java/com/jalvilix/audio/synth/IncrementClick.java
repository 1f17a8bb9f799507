package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Increases the value by the current step size.
 */
class IncrementClick implements View.OnClickListener {
    /**
     * Adds the current step size, which is 1, 5 or 10.
     */
    private final ModulationPanel owner;

    IncrementClick(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.adjustValue(owner.stepSize);
    }
}
