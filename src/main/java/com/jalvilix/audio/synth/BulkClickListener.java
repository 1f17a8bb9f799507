/*
 * Click handler that advances the panel by calling nextStep; the clicked view itself is not read.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class BulkClickListener implements View.OnClickListener {

    final ModulationPanel synth;

    BulkClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {

        synth.nextStep();
    }
}
