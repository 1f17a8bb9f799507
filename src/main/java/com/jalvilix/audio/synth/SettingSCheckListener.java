/*
 * Check-change listener that copies each new checked state into the track strip's soloed field, so
 * that field follows every change the button reports.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

class SettingSCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.TrackStripHolder settings;

    SettingSCheckListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.TrackStripHolder settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.soloed = isChecked;
    }
}
