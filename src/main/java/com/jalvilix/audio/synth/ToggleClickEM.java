/*
 * On a tap, stores the button's checked state in the editor's latched field. If armed2 is set, it
 * also calls enableArming again and invalidates the fourth option toggle so that the view is
 * redrawn.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class ToggleClickEM implements OnClickListener {
    final ModulationPanel editor;
    final ParameterPanel panel;
    ToggleClickEM(ModulationPanel editor, ParameterPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View b) {
        CompoundButton button = (CompoundButton)b;
        boolean isChecked = button.isChecked();
        // Assigned before the re-arm so that enableArming runs with the new value already stored.
        editor.latched = isChecked;
        // When arming is not active, only the field changes and the toggle is not redrawn.
        if (editor.armed2) {
            // re-arm with the new latch setting
            editor.enableArming();
            panel.optionFourToggle.invalidate();
        }
    }
}
