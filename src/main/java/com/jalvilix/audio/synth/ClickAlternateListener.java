/*
 * Tap handler that moves the panel back one step through previousStep; the tapped view is not
 * consulted.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickAlternateListener implements View.OnClickListener {
    final ModulationPanel owner;

    ClickAlternateListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.previousStep();
    }
}
