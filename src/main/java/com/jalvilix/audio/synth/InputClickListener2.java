/*
 * Applies setTrackTranspose to whichever voice is current at click time; the clicked view is not
 * read.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class InputClickListener2 implements View.OnClickListener {
    final ModulationPanel synth;

    InputClickListener2(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        synth.setTrackTranspose (synth.currentVoice);
    }
}
