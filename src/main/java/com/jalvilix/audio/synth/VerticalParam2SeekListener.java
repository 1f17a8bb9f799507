/*
 * Seek listener that acts only on user changes. It writes the bar's progress to the current
 * layer's voice parameter, updates the tooltip from getModEnvDecayLabel and asks the owner to
 * update the bar. The layer is read on every change, so the same listener serves layers 3, 4 and
 * 5.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyVerticalSeekBarListener;
import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class VerticalParam2SeekListener extends EmptyVerticalSeekBarListener
{
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    VerticalParam2SeekListener(ModulationPanel owner, VerticalSeekBar seekBar)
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
            // Progress is used directly, with no centring, so progress 40 writes 40.
            byte value = (byte) progress;
            // The tooltip goes to the bar held since construction. updateBar below gets the
            // seekBar passed to this callback instead.
            VerticalSeekBar paramBar = this.seekBar;
            NoteGridPart part = owner.getCurrentVoice();
            // parameter indices depend on the selected layer
            int index, index2;
            // Layer 3 maps to 11 and 68, layer 4 to 14 and 75, and layer 5 to 39 and 82. Any other
            // layer gives -1 for both.
            switch (owner.layerIndex)
            {
            case 3:
                index = 11;
                index2 = 68;
                break;
            case 4:
                index = 14;
                index2 = 75;
                break;
            case 5:
                index = 39;
                index2 = 82;
                break;
            default:
                index = -1;
                index2 = -1;
                break;
            }
            owner.writeVoiceValue(owner.currentVoice, index, value, false, index2);
            paramBar.setTooltipText(((AudioSourceVoice)part.part).getModEnvDecayLabel(owner.layerIndex, value));
            // The default case's -1 index also reaches updateBar, which gets only the first index
            // and not index2.
            owner.updateBar(part, index, value, seekBar);
        }
    }
}
