package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

/**
 * Mirrors the check state of the panel toggle into rangeSelector2.panelOn. It writes nothing to the voice.
 */
class RangeSecondaryCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel mixer;
    final ParameterPanel panel;

    RangeSecondaryCheckedListener(ModulationPanel mixer, ParameterPanel panel) {
        this.mixer = mixer;
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        panel.rangeSelector2.panelOn = checked;
    }
}
