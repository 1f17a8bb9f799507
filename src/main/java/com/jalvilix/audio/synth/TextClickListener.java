/*
 * Click handler that sets the bar's tooltip to its current progress as plain digits, without
 * writing anything to a voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class TextClickListener implements View.OnClickListener {
    final ModulationPanel owner;
    final VerticalSeekBar seekBar;

    TextClickListener(ModulationPanel ownerIn, VerticalSeekBar seekBarIn) {
        this.owner = ownerIn;
        this.seekBar = seekBarIn;
    }

    @Override
    public void onClick(View view) {
        int progress = this.seekBar.getProgress();
        this.seekBar.setTooltipText(String.valueOf(progress));
    }
}
