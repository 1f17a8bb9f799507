/*
 * Click handler that reads getOsc2VariantCount from the current voice and narrows it to a byte. It
 * stores that byte as voice level 31, with 25 as the second index, and shows it as oscPanelB's
 * secondary group.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class SendParam31ClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final ParameterPanel panel;
    
    SendParam31ClickListener(ModulationPanel owner, ParameterPanel panel)
    {
        super();
        this.owner = owner;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v)
    {
        byte value2 = (byte) ((AudioSourceVoice)owner.getCurrentVoice().part).getOsc2VariantCount();
        
        owner.writeVoiceLevel(owner.currentVoice, 31, value2, 25);
        // The panel shows the same byte that was written, so the display and the voice value
        // agree.
        panel.oscPanelB.setSecondaryGroup(value2);
    }
}
