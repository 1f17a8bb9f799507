/*
 * Click handler that refreshes the vertical bar's tooltip from its current progress and writes no
 * value.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;
import com.jalvilix.audio.arpeggio.AudioSourceVoice;
import com.jalvilix.audio.engine2.NoteGridPart;

class VerticalParamResetClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    VerticalParamResetClickListener(ModulationPanel owner, VerticalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onClick(View v)
    {
        NoteGridPart part = owner.getCurrentVoice();
        int progress = this.seekBar.getProgress();
        // No offset is applied: progress 40 is labelled with getModEnvAttackLabel for the owner's
        // current layer and 40.
        this.seekBar.setTooltipText(((AudioSourceVoice)part.part).getModEnvAttackLabel(owner.layerIndex, progress));
    }
}
