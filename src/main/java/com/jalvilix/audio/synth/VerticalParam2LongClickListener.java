/*
 * Long-press handler that sets a vertical bar to the fixed value 55 through the bar's own
 * listener, as a user change. It then refreshes the owner's controls and sets the tooltip from
 * getModEnvDecayLabel for the current layer.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class VerticalParam2LongClickListener implements View.OnLongClickListener
{
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    VerticalParam2LongClickListener(ModulationPanel owner, VerticalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }
    
    @Override
    public boolean onLongClick(View v)
    {
        // The value 55 does not depend on the bar's range. Passing fromUser as true lets the seek
        // listener write it.
        this.seekBar.getListener().onProgressChanged(this.seekBar, 55, true);
        owner.updateControls(false);
        NoteGridPart part = owner.getCurrentVoice();
        this.seekBar.setTooltipText(((AudioSourceVoice)part.part).getModEnvDecayLabel(owner.layerIndex, 55));
        return true;
    }
}
