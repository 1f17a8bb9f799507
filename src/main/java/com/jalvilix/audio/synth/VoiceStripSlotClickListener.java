/*
 * Click handler bound to one voice index. It checks that index against StepSequencer.trackCount on
 * every click, so strips beyond the current track count do nothing; otherwise it asks the panel to
 * apply that track's transpose.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.StepSequencer;

/**
 * Applies the transpose of the clicked voice; indices past the track count are ignored.
 */
class VoiceStripSlotClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;

    VoiceStripSlotClickListener(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index < StepSequencer.trackCount) {
            panel.setTrackTranspose(index);
        }
    }

}
