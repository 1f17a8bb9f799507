/*
 * For a layer index below StepSequencer.defaultVoiceCount, a click toggles bank option 28 for that
 * index and then calls initLayerA for it. Any larger index is ignored.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.engine2.StepSequencer;

class SecondClearClickListener implements View.OnClickListener {

    final ModulationPanel panel;
    final int index;

    SecondClearClickListener(ModulationPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index < StepSequencer.defaultVoiceCount) {
            panel.toggleBankOption(index, 28);
            panel.initLayerA(index);
        }
    }

}
