/*
 * Copies a compound button's new check state into panel.rangeSelector2.toggleOn on every change;
 * no voice parameter is written and the mixer is not called.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class RangePrimaryCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel mixer;
    final ParameterPanel panel;

    RangePrimaryCheckedListener(ModulationPanel mixer, ParameterPanel panel) {
        this.mixer = mixer;
        this.panel = panel;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        panel.rangeSelector2.toggleOn = checked;
    }
}
