/*
 * Seek listener that acts only on user changes. It turns the bar's progress into a signed offset
 * around 63 and writes it as voice parameter 28, with 26 as the owner's second index. It then
 * relabels the bar with getOsc2CoarseLabel and updates the bar's offset display.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.android.common.listener.EmptyHorizontalSeekBarListener;
import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param28SeekListener extends EmptyHorizontalSeekBarListener
{
    final ModulationPanel owner;
    final HorizontalSeekBar seekBar;
    
    Param28SeekListener(ModulationPanel owner, HorizontalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser)
        {
            // the bar is centred at 63
            byte value = (byte) (progress - 63);
            NoteGridPart part = owner.getCurrentVoice();
            
            // Progress 0 becomes -63, progress 63 becomes 0 and progress 126 becomes 63. All of
            // these fit a byte unchanged.
            owner.writeVoiceValue(owner.currentVoice, 28, value, false, 26);
            this.seekBar.setLabel(((AudioSourceVoice)part.part).getOsc2CoarseLabel(value));
            // The same 63 centre is passed on, so the offset display matches the value just
            // written.
            owner.updateBarOffset(part, 28, value, seekBar, 63);
        }
    }
}
