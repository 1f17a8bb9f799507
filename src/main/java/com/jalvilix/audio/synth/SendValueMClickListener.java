/*
 * Click handler that reads getModEnvModeCount for the owner's current layer. It writes the result
 * to that layer's voice parameters and shows it as the secondary panel's shape index.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class SendValueMClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final ParameterPanel panel;
    
    SendValueMClickListener(ModulationPanel owner, ParameterPanel panel)
    {
        super();
        this.owner = owner;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v)
    {
        byte value2 = (byte) ((AudioSourceVoice)owner.getCurrentVoice().part).getModEnvModeCount(owner.layerIndex);
        // parameter indices depend on the selected layer
        int index, index2;
        // Layer 3 maps to 16 and 73, layer 4 to 20 and 80, and layer 5 to 46 and 87. Any other
        // layer gives -1 for both, and -1 is still passed to writeVoiceLevel.
        switch (owner.layerIndex)
        {
        case 3:
            index = 16;
            index2 = 73;
            break;
        case 4:
            index = 20;
            index2 = 80;
            break;
        case 5:
            index = 46;
            index2 = 87;
            break;
        default:
            index = -1;
            index2 = -1;
            break;
        }
        
        owner.writeVoiceLevel(owner.currentVoice, index, value2, index2);
        // The panel shows the same byte that was written, after the write.
        panel.secondaryPanel.setShapeIndex(value2);
    }
}
