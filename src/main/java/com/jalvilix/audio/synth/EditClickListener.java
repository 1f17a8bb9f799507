/*
 * Forwards every tap to the panel's measureTempo; the clicked view itself is not used.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final ModulationPanel owner;

    EditClickListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.measureTempo();
    }
}
