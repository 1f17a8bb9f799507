/*
 * Mirrors a compound button's checked state into a ToggleControl. Each check change calls setOn
 * with the new state, so the control stays in step with the button.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ToggleControl;

class GroupCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ModulationPanel panel;
    final ToggleControl group;

    GroupCheckedListener(ModulationPanel panel, ToggleControl group) {
        this.panel = panel;
        this.group = group;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        group.setOn(isChecked);
    }
}
