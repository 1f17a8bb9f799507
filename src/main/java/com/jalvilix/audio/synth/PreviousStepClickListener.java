/*
 * Click handler that moves the panel back one step through previousStep and does nothing else.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class PreviousStepClickListener implements View.OnClickListener {

    final ModulationPanel panel;

    PreviousStepClickListener(ModulationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) { panel.previousStep();
    }
}
