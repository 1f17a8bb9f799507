/*
 * Click handler that advances the panel one step through nextStep and does nothing else.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class NextStepClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    NextStepClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) { panel.nextStep();
    }
}
