/*
 * Tap handler that advances the panel by one step through nextStep, whichever view was tapped.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ClickActionListener implements View.OnClickListener {

    final ModulationPanel owner;

    ClickActionListener(ModulationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.nextStep();
    }

}
