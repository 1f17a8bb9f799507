/*
 * Mirrors a checkbox into the panel's optionOneOn field whenever the checked state changes; the
 * editor reference is stored but never read here.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class CheckChangeFlagAC implements OnCheckedChangeListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    CheckChangeFlagAC(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires only on an actual change of state, so setting the button to the state it already
        // has leaves the flag alone.
        panel.optionOneOn = isChecked;
    }
}
