/*
 * Long-press handler that sends 0 through the vertical bar's own listener, as a user change. It
 * then refreshes the owner's controls and sets the tooltip from getModEnvAttackLabel for the
 * current layer at 0.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class VerticalParamLongClickListener implements View.OnLongClickListener
{
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    VerticalParamLongClickListener(ModulationPanel owner, VerticalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }
    
    @Override
    public boolean onLongClick(View v)
    {
        // Passing fromUser as true lets the seek listener write 0, as a drag would.
        this.seekBar.getListener().onProgressChanged(this.seekBar, 0, true);
        owner.updateControls(false);
        NoteGridPart part = owner.getCurrentVoice();
        this.seekBar.setTooltipText(((AudioSourceVoice)part.part).getModEnvAttackLabel(owner.layerIndex, 0));
        return true;
    }
}
