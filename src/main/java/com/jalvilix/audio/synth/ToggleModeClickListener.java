/*
 * Click handler that writes the button's checked state, as 0 or 1, to the mode parameter of the
 * owner's current layer. No panel display is changed.
 */
package com.jalvilix.audio.synth;

import android.view.View;
import android.widget.CompoundButton;

class ToggleModeClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    
    ToggleModeClickListener(ModulationPanel owner)
    {
        super();
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        byte value = (byte) (((CompoundButton)v).isChecked() ? 1 : 0);
        // parameter indices depend on the selected layer
        int index, index2;
        // Layer 3 uses 18 and 71, layer 4 uses 22 and 78, and layer 5 uses 48 and 85. Any other
        // layer gives -1 for both.
        switch (owner.layerIndex)
        {
        case 3:
            index = 18;
            index2 = 71;
            break;
        case 4:
            index = 22;
            index2 = 78;
            break;
        case 5:
            index = 48;
            index2 = 85;
            break;
        default:
            index = -1;
            index2 = -1;
            break;
        }
        // The -1 pair from the default case is still passed to writeVoiceLevel.
        owner.writeVoiceLevel(owner.currentVoice, index, value, index2);
    }
}
