/*
 * Click handler that raises the swing by one through setGlobalByte with code 102, then syncs the
 * value display, the side slider and, if present, the mixer strip's second slider.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.ui.panel.MultiControlPanel;

class NextIndexClick implements View.OnClickListener {
    private final ModulationPanel owner;
    private final MultiControlPanel params;

    NextIndexClick(final ModulationPanel owner, final MultiControlPanel params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onClick(final View v) {
        int iBytePB = owner.getSwing() + 1;
        byte bParamRemap = (byte) iBytePB;
        owner.setGlobalByte(bParamRemap, 102);
        // The swing is read back, so every display shows the stored value.
        iBytePB = owner.getSwing();
        params.setFirstValue(iBytePB);
        // Sliders sit 50 below the stored value: a swing of 50 puts them at position 0.
        params.sideSlider.setPosition(iBytePB - 50);
        if (owner.mixerStrip != null) {
            owner.mixerStrip.secondSlider.setPosition(iBytePB - 50);
            owner.mixerStrip.secondSlider.refreshDisplay();
        }
    }
}
