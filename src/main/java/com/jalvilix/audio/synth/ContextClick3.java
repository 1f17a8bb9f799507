/*
 * Click handler that asks the panel to confirm beat division 3 with the flag false, using the
 * view's context.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ContextClick3 implements View.OnClickListener {
    private final ModulationPanel owner;

    ContextClick3(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.confirmBeatDiv(3, false, v.getContext());
    }
}
