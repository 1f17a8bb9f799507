/*
 * Check-change listener that copies each new checked state into secondaryChecked on the step-panel
 * controls, so the field follows every change the button reports.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

class SettingFlagCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jalvilix.audio.synth.ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.StepPanelControls settings;

    SettingFlagCheckListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.StepPanelControls settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.secondaryChecked = isChecked;
    }
}
