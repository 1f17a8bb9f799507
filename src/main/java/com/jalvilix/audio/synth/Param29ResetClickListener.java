/*
 * Click handler that relabels the horizontal bar from its current progress and writes no value.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param29ResetClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final HorizontalSeekBar seekBar;
    
    Param29ResetClickListener(ModulationPanel owner, HorizontalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v)
    {
        NoteGridPart part = owner.getCurrentVoice();
        int progress = seekBar.getProgress();
        // Progress minus 63 goes to getOsc2FineLabel, so progress 70 is labelled from offset 7 and
        // progress 20 from -43. The cast needs the current voice's part to be an AudioSourceVoice.
        seekBar.setLabel(((AudioSourceVoice)part.part).getOsc2FineLabel(progress - 63));
    }
}
