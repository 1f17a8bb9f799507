/*
 * A click on a track's select control calls setTrackTranspose for its index. Indexes at or past
 * StepSequencer.trackCount are ignored.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.StepSequencer;

class SelectClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;

    SelectClickListener(ModulationPanel panel, int index) {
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
