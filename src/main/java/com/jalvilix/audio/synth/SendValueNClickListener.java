/*
 * Click handler that calls nextModEnvCurve for the owner's current layer. It writes the result to
 * that layer's voice parameters and shows it as the secondary panel's route index.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.ui.panel.ParameterPanel;

class SendValueNClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final ParameterPanel panel;
    
    SendValueNClickListener(ModulationPanel owner, ParameterPanel panel)
    {
        super();
        this.owner = owner;
        this.panel = panel;
    }
    
    @Override
    public void onClick(View v)
    {
        byte value2 = (byte) ((AudioSourceVoice)owner.getCurrentVoice().part).nextModEnvCurve(owner.layerIndex);
        // parameter indices depend on the selected layer
        int index, index2;
        // Layer 3 maps to 17 and 72, layer 4 to 21 and 79, and layer 5 to 47 and 86. Any other
        // layer gives -1 for both, and -1 is still passed to writeVoiceLevel.
        switch (owner.layerIndex)
        {
        case 3:
            index = 17;
            index2 = 72;
            break;
        case 4:
            index = 21;
            index2 = 79;
            break;
        case 5:
            index = 47;
            index2 = 86;
            break;
        default:
            index = -1;
            index2 = -1;
            break;
        }
        
        owner.writeVoiceLevel(owner.currentVoice, index, value2, index2);
        // The panel shows the same byte that was written, after the write.
        panel.secondaryPanel.setRouteIndex(value2);
    }
}
