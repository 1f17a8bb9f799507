/*
 * Click handler that toggles option value on one of two layers. Index 0 uses code 28 and layer A;
 * any other index uses code 91 and layer B. The band for index is refreshed last.
 */
package com.jalvilix.audio.synth;

import android.view.View;

class ToggleStepClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final int index;
    private final int value;

    ToggleStepClick(final ModulationPanel owner, final int index, final int value) {
        this.owner = owner;
        this.index = index;
        this.value = value;
    }

    @Override
    public void onClick(final View v) {
        if (index == 0) {
            owner.toggleBankOption(value, 28);
            owner.initLayerA(value);
        }
        else {
            owner.toggleVoiceOption(value, 91);
            owner.initLayerB(value);
        }
        owner.refreshBand(true, index);
    }
}
