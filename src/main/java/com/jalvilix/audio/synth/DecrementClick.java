package com.jalvilix.audio.synth;

import android.view.View;

/**
 * Decreases the value by the current step size.
 */
class DecrementClick implements View.OnClickListener {
    /**
     * Subtracts the current step size, which is 1, 5 or 10.
     */
    private final ModulationPanel owner;

    DecrementClick(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.adjustValue(-owner.stepSize);
    }
}
