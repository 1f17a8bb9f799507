/*
 * Long-press handler that resets a horizontal bar to its midpoint. It feeds that value through the
 * bar's own listener as a user change, then refreshes the owner's controls and relabels the bar
 * from the current voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.HorizontalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class Param28LongClickListener implements View.OnLongClickListener
{
    final ModulationPanel owner;
    final HorizontalSeekBar seekBar;
    
    Param28LongClickListener(ModulationPanel owner, HorizontalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }
    
    @Override
    public boolean onLongClick(View v)
    {
        // reset to the centre of the bar
        int center = this.seekBar.getMax() / 2;
        // Passing fromUser as true lets a listener that ignores programmatic changes, as
        // Param28SeekListener does, still write the value.
        this.seekBar.getListener().onProgressChanged(this.seekBar, center, true);
        owner.updateControls(false);
        NoteGridPart part = owner.getCurrentVoice();
        // The label offset subtracts 63, so it is 0 only when the centre is 63. With a max of 126
        // or 127, integer division gives a centre of 63.
        this.seekBar.setLabel(((AudioSourceVoice)part.part).getOsc2CoarseLabel(center - 63));
        return true;
    }
}
