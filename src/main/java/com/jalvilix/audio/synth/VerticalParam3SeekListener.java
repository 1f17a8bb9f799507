/*
 * Seek listener that acts only on user changes. It writes the bar's progress to the current
 * layer's voice parameter, shows that value as a plain-number tooltip and asks the owner to update
 * the bar. The layer is read on every change.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.engine2.NoteGridPart;

class VerticalParam3SeekListener extends EmptyVerticalSeekBarListener
{
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    VerticalParam3SeekListener(ModulationPanel owner, VerticalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            // Progress is used directly, with no centring, so progress 25 writes 25 and shows
            // "25".
            byte value = (byte) progress;
            // The tooltip goes to the bar held since construction. updateBar below gets the
            // callback's seekBar instead.
            VerticalSeekBar paramBar = this.seekBar;
            NoteGridPart part = owner.getCurrentVoice();
            // parameter indices depend on the selected layer
            int index, index2;
            // Layer 3 maps to 12 and 70, layer 4 to 15 and 77, and layer 5 to 40 and 84. Any other
            // layer gives -1 for both.
            switch (owner.layerIndex)
            {
            case 3:
                index = 12;
                index2 = 70;
                break;
            case 4:
                index = 15;
                index2 = 77;
                break;
            case 5:
                index = 40;
                index2 = 84;
                break;
            default:
                index = -1;
                index2 = -1;
                break;
            }
            owner.writeVoiceValue(owner.currentVoice, index, value, false, index2);
            paramBar.setTooltipText(String.valueOf(value));
            // The default case's -1 index also reaches updateBar.
            owner.updateBar(part, index, value, seekBar);
        }
    }
}
