/*
 * Check-change listener that copies each new checked state into the mixer strip's toggleChecked
 * field, so that field follows every change the button reports.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

class SettingStateCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.MixerStripPanel settings;

    SettingStateCheckListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.MixerStripPanel settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.toggleChecked = isChecked;
    }
}
