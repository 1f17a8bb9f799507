/*
 * Keeps the panel's optionTwoOn field equal to the checked state of the button this listener is
 * attached to.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class CheckChangeFlagAD implements OnCheckedChangeListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    CheckChangeFlagAD(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Assigned directly, with no voice write or redraw, so anything that depends on the flag
        // must read it later itself.
        panel.optionTwoOn = isChecked;
    }
}
