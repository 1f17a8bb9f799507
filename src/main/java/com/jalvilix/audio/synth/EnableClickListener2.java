package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

/**
 * Click listener that stores the checked state and passes it to the range selector.
 */
class EnableClickListener2 implements View.OnClickListener {

    final ModulationPanel panel;
    final ParameterPanel moduleView;

    EnableClickListener2(ModulationPanel panel, ParameterPanel moduleView) {
        this.panel = panel;
        this.moduleView = moduleView;
    }

    @Override
    public void onClick(View v) {
        // The screen field is stored first so that the selector and the refresh both see the new
        // state.
        panel.lockedB = ((CompoundButton) v).isChecked();
        moduleView.rangeSelector.setPanelChecked(panel.lockedB);
        // Refresh runs last, after the field and the selector are updated.
        panel.refreshControls();
    }
}
