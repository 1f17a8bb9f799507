/*
 * Click handler that asks the panel to confirm beat division 6 with the flag false, using the
 * view's context.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ContextClick6 implements View.OnClickListener {
    private final ModulationPanel owner;

    ContextClick6(final ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.confirmBeatDiv(6, false, v.getContext());
    }
}
