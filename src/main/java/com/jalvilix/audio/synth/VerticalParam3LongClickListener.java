/*
 * Long-press handler that sends 0 through the vertical bar's own listener, as a user change. It
 * then refreshes the owner's controls and sets the tooltip to the plain text 0.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class VerticalParam3LongClickListener implements View.OnLongClickListener
{
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    VerticalParam3LongClickListener(ModulationPanel owner, VerticalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }
    
    @Override
    public boolean onLongClick(View v)
    {
        this.seekBar.getListener().onProgressChanged(this.seekBar, 0, true);
        owner.updateControls(false);
        this.seekBar.setTooltipText(String.valueOf(0));
        return true;
    }
}
