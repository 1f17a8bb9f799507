package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

/**
 * Mirrors the checkbox state into detailPanel.flagU only.
 */
class ToggleUListener implements CompoundButton.OnCheckedChangeListener {
    final ModulationPanel owner;
    final ParameterPanel holder;

    ToggleUListener(ModulationPanel ownerIn, ParameterPanel holderIn) {
        this.owner = ownerIn;
        this.holder = holderIn;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        this.holder.detailPanel.checkedFirst = checked;
    }
}
