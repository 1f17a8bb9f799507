/*
 * Check-change listener that copies each new checked state into the keyboard state's toggled
 * field, so that field follows every change the button reports.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

class SettingPCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final ModulationPanel owner;
    final com.jalvilix.audio.ui.panel.KeyboardState settings;

    SettingPCheckListener(ModulationPanel owner, com.jalvilix.audio.ui.panel.KeyboardState settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.toggled = isChecked;
    }
}
