/*
 * Stores a checkable view's checked state in mixer.lockedA, mirrors it onto panel.rangeSelector2,
 * then has the mixer refresh its controls.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class EnableClickListener implements View.OnClickListener {

    final ModulationPanel mixer;
    final ParameterPanel panel;

    EnableClickListener(ModulationPanel mixer, ParameterPanel panel) {
        this.mixer = mixer;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        boolean checked = ((CompoundButton) view).isChecked();
        mixer.lockedA = checked;
        panel.rangeSelector2.setPanelChecked(checked);
        // Runs last so the refresh reads the lockedA value just stored.
        mixer.refreshControls();
    }
}
