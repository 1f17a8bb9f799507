/*
 * Mirrors a compound button's new check state into panel.filterSelector2.checked each time it
 * changes; no voice parameter is written and the mixer is not called.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class FilterEnabledCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel mixer;
    final ParameterPanel panel;

    FilterEnabledCheckedListener(ModulationPanel mixer, ParameterPanel panel) {
        this.mixer = mixer;
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        panel.filterSelector2.checked = checked;
    }
}
