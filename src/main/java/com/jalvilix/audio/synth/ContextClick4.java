/*
 * Click handler that asks the panel to confirm beat division 4 with the flag false, using the
 * view's context.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ContextClick4 implements View.OnClickListener {
    private final ModulationPanel owner;

    ContextClick4(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.confirmBeatDiv(4, false, v.getContext());
    }
}
