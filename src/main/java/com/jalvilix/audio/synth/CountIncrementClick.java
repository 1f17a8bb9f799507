/*
 * Click handler that raises the step count by one through setGlobalByteC with code 104, then shows
 * the count on the second value label.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.MultiControlPanel;

class CountIncrementClick implements View.OnClickListener {
    private final MultiControlPanel params;
    private final ModulationPanel owner;

    CountIncrementClick(final ModulationPanel owner, final MultiControlPanel params) {
        this.params = params;
        this.owner = owner;
    }

    public void onClick(final View v) {
        int iBytePB = owner.getStepCount() + 1;
        // The cast keeps the low 8 bits: a count of 127 plus one is sent as byte -128.
        byte bParamRemap = (byte) iBytePB;
        owner.setGlobalByteC(bParamRemap, 104);
        // The count is read back, so the label shows what the panel stored.
        iBytePB = owner.getStepCount();
        params.secondValueLabel.setText(String.valueOf(iBytePB));
    }
}
