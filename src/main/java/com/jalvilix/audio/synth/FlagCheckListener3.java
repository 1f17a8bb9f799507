/*
 * Checked-change listener that copies a checkbox's state into the strip panel's rightEnabled flag.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.MixerStripPanel;

class FlagCheckListener3 implements CompoundButton.OnCheckedChangeListener {
    final ModulationPanel owner;
    final MixerStripPanel stripPanel;

    FlagCheckListener3(ModulationPanel ownerIn, MixerStripPanel stripPanelIn) {
        this.owner = ownerIn;
        this.stripPanel = stripPanelIn;
    }

    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
        // Runs on every change, whether made by the user or by code, and writes nothing to any
        // voice.
        this.stripPanel.rightEnabled = checked;
    }
}
