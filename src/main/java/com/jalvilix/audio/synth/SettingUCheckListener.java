/*
 * Check-change listener that copies each new checked state into the track strip's armed field, so
 * that field follows every change the button reports.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

class SettingUCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.TrackStripHolder settings;

    SettingUCheckListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.TrackStripHolder settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.armed = isChecked;
    }
}
