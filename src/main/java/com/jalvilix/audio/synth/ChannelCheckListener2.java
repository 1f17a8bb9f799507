/*
 * Copies a compound button's checked state into the primaryChecked field of the StepPanelControls
 * given at construction, each time that state changes.
 */
package com.jalvilix.audio.synth;

import android.widget.CompoundButton;

import com.jalvilix.audio.ui.panel.StepPanelControls;

class ChannelCheckListener2 implements CompoundButton.OnCheckedChangeListener
{
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Only the flag is stored; nothing is redrawn or sent to the host from here.
        channel.primaryChecked = flag;
    }
    
    final ModulationPanel host;
    final StepPanelControls channel;

    ChannelCheckListener2(ModulationPanel mixerscreen, StepPanelControls stepchannel)
    {
        host = mixerscreen;
        channel = stepchannel;
    }
}
