/*
 * Keeps the secondChecked field of the panel's waveSelector equal to a checkbox's checked state;
 * it is the twin of the listener that writes checked.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class CheckChangeFlagQ implements OnCheckedChangeListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    CheckChangeFlagQ(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A plain assignment with no redraw, so the selector shows the change only when it next
        // reads the field.
        panel.waveSelector.secondChecked = isChecked;
    }
}
