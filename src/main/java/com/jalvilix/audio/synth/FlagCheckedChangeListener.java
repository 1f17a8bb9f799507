/*
 * Copies a compound button's checked state straight into the modeOn flag of the panel's secondary
 * panel each time it changes.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.ParameterPanel;

class FlagCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final ModulationPanel owner;
    final ParameterPanel panel;
    
    FlagCheckedChangeListener(ModulationPanel owner, ParameterPanel panel)
    {
        super();
        this.owner = owner;
        this.panel = panel;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the panel flag changes here; no voice or pattern value is written by this listener.
        panel.secondaryPanel.modeOn = isChecked;
    }
}
