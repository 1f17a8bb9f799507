/*
 * Click handler that steps the panel back by calling previousStep; the clicked view is not read.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final ModulationPanel synth;

    ResetClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        synth.previousStep();
    }
}
