/*
 * Copies a checkbox's state into the filter selector's checked field each time the state changes.
 * It only assigns that field; it writes nothing to a voice and requests no refresh.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

/**
 * Check listener that sets the filter selector's enabled flag.
 */
class FlagCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel panel;
    final ParameterPanel moduleView;

    FlagCheckListener(ModulationPanel panel, ParameterPanel moduleView) {
        this.panel = panel;
        this.moduleView = moduleView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        moduleView.filterSelector.checked = isChecked;
    }
}
