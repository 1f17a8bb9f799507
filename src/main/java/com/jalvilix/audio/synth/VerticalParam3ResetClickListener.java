/*
 * Click handler that sets the vertical bar's tooltip to its current progress as a plain number, so
 * progress 12 shows 12. No value is written.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class VerticalParam3ResetClickListener implements View.OnClickListener
{
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    VerticalParam3ResetClickListener(ModulationPanel owner, VerticalSeekBar seekBar)
    {
        super();
        this.owner = owner;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v)
    {
        int progress = this.seekBar.getProgress();
        this.seekBar.setTooltipText(String.valueOf(progress));
    }
}
