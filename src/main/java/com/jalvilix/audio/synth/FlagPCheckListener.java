/*
 * Copies a checkbox's state into rangeSelector.toggleOn of the given ParameterPanel on every
 * change. It only assigns that field and writes nothing to a voice.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

/**
 * Check listener that sets the range selector's P flag.
 */
class FlagPCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel panel;
    final ParameterPanel moduleView;

    FlagPCheckListener(ModulationPanel panel, ParameterPanel moduleView) {
        this.panel = panel;
        this.moduleView = moduleView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        moduleView.rangeSelector.toggleOn = isChecked;
    }
}
