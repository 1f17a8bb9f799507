/*
 * Click handler that applies setTrackTranspose to the panel's current voice, regardless of which
 * view was clicked.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class InputClickListener implements View.OnClickListener {

    final ModulationPanel synth;

    InputClickListener(ModulationPanel synth) {
        this.synth = synth;
    }

    @Override
    public void onClick(View view) {
        synth.setTrackTranspose (synth.currentVoice);
    }
}
