/*
 * Check-change listener that stores the new state in tertiaryChecked and then passes it to
 * setEnabledFlag; the field is written first, so it already holds the new value when
 * setEnabledFlag runs.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

class SettingRefreshCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final com.jalvilix.audio.synth.ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.StepPanelControls settings;

    SettingRefreshCheckListener(com.jalvilix.audio.synth.ModulationPanel owner, com.jalvilix.audio.ui.panel.StepPanelControls settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.tertiaryChecked = isChecked;
        settings.setEnabledFlag(isChecked);
    }
}
