/*
 * Checked-change listener that copies the button's new state into the settings object's checked
 * field. Only that field changes: nothing is sent to the engine and no view is redrawn here.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.CheckableButtonControl;

class EffectCheckChange implements CompoundButton.OnCheckedChangeListener {
    private final ModulationPanel owner;
    private final CheckableButtonControl settings;

    EffectCheckChange(final ModulationPanel owner, final CheckableButtonControl settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        settings.checked = isChecked;
    }
}
