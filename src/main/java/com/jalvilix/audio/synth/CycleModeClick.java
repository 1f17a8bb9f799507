/*
 * Click handler that advances the panel's shared stepSize field, which the increment and decrement
 * click handlers read, and shows the new size in the cycler's title.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.MultiControlPanel;

class CycleModeClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final MultiControlPanel cycler;

    CycleModeClick(final ModulationPanel owner, final MultiControlPanel cycler) {
        this.owner = owner;
        this.cycler = cycler;
    }

    @Override
    public void onClick(final View v) {
        // cycles the step size 1 -> 5 -> 10 -> 1
        switch (owner.stepSize) {
            case 1:
                owner.stepSize = 5;
                break;
            case 5:
                owner.stepSize = 10;
                break;
            // Any value other than 1 or 5 falls back to 1, including 10 or a value set elsewhere.
            default:
                owner.stepSize = 1;
                break;
        }
        // The title is set after the switch, so it always shows the new size.
        cycler.setStepTitle(owner.stepSize);
    }
}
