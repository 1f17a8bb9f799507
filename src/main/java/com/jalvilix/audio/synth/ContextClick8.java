/*
 * Click handler that asks the panel to confirm beat division 8 with the flag false, using the
 * view's context.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ContextClick8 implements View.OnClickListener {
    private final ModulationPanel owner;

    ContextClick8(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.confirmBeatDiv(8, false, v.getContext());
    }
}
