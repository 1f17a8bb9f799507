/*
 * Click handler that reads getOsc2ShapeCount from the current voice and narrows it to a byte. It
 * stores that byte as voice level 32, with 28 as the second index, and shows it as oscPanelB's
 * option index.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class SendParam32ClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final ParameterPanel panel;
    
    SendParam32ClickListener(ModulationPanel owner, ParameterPanel panel)
    {
        super();
        this.owner = owner;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v)
    {
        byte value = (byte) ((AudioSourceVoice)owner.getCurrentVoice().part).getOsc2ShapeCount();
        
        owner.writeVoiceLevel(owner.currentVoice, 32, value, 28);
        // The panel shows the same byte that was written, so the display and the voice value
        // agree.
        panel.oscPanelB.setOptionIndex(value);
    }
}
