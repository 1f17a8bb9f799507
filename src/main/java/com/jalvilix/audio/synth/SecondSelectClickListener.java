/*
 * A click on a layer's select control calls setTrackVolume for its index. Indexes at or past
 * StepSequencer.defaultVoiceCount are ignored.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.StepSequencer;

class SecondSelectClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;

    SecondSelectClickListener(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index < StepSequencer.defaultVoiceCount) {
            panel.setTrackVolume(index);
        }
    }

}
