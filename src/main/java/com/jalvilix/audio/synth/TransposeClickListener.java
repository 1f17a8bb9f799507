/*
 * Click handler that calls setTrackTranspose with the panel's current voice, read when the button
 * is clicked rather than when the listener is built.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class TransposeClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    TransposeClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) { panel.setTrackTranspose(panel.currentVoice);
    }
}
