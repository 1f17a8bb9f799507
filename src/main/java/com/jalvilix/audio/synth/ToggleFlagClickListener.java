/*
 * Click handler whose effect depends on static parameter 64 of the current voice. When that
 * parameter is 1, the click calls selectPatch(1). Otherwise the checked state is written as voice
 * level 30, with 23 as the second index, and shown on oscPanelB.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class ToggleFlagClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final ParameterPanel panel;
    
    ToggleFlagClickListener(ModulationPanel owner, ParameterPanel panel)
    {
        super();
        this.owner = owner;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v)
    {
        boolean on = ((CompoundButton)v).isChecked();

        // while flag 64 is set, the click selects patch 1 instead of toggling
        if (((AudioSourceVoice)owner.getCurrentVoice().part).getStaticParameter(64) == 1)
            owner.selectPatch(1);
        else
        {
            // A checked button writes 1 and an unchecked one writes 0. The same state is then
            // mirrored to the panel.
            byte value = (byte) (on ? 1 : 0);
            owner.writeVoiceLevel(owner.currentVoice, 30, value, 23);
            panel.oscPanelB.setToggleOn(on);
            // The tail state is refreshed last, after the value is both written and shown.
            owner.updateTailState();
        }
    }
}
