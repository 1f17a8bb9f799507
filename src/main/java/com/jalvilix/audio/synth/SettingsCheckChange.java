/*
 * Checked-change listener that stores the button's new state in the holder's muted field. Only the
 * holder changes; nothing is sent to the engine or redrawn from here.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MeterStripHolder;

class SettingsCheckChange implements CompoundButton.OnCheckedChangeListener {
    private final ModulationPanel owner;
    private final MeterStripHolder settings;

    SettingsCheckChange(final ModulationPanel owner, final MeterStripHolder settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        settings.muted = isChecked;
    }
}
