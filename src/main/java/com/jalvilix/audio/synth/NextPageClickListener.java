/*
 * Click handler that asks setOctaveB for baseOctave plus one; no bound is checked here before the
 * call.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final ModulationPanel synth;

    NextPageClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        synth.setOctaveB(synth.baseOctave + 1, true);
    }
}
