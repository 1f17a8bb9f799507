/*
 * Click handler for one voice strip, holding the panel and a strip index that are fixed when it is
 * built.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.StepSequencer;

/**
 * Sends slot toggle 91 for a track, then re-initialises layer B.
 */
class VoiceStripToggleHClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;

    VoiceStripToggleHClickListener(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Strips at or beyond StepSequencer.trackCount ignore the click. The count is read at
        // click time, so the panel is only ever called with indexes below the current track count.
        if (index < StepSequencer.trackCount) {
            panel.toggleVoiceOption(index, 91);
            panel.initLayerB(index);
        }
    }

}
