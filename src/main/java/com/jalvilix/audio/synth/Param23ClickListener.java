/*
 * Shows the bar's current progress as a plain number in its tooltip on click; no formatter is used
 * and nothing is written to the voice.
 */
package com.jalvilix.audio.synth;

import android.view.View;

import com.jalvilix.android.common.seekbar.VerticalSeekBar;

class Param23ClickListener implements View.OnClickListener {

    final ModulationPanel mixer;
    final VerticalSeekBar bar;

    Param23ClickListener(ModulationPanel mixer, VerticalSeekBar seekBar) {
        this.mixer = mixer;
        this.bar = seekBar;
    }

    @Override
    public void onClick(View view) {
        int value = bar.getProgress();
        bar.setTooltipText(String.valueOf(value));
    }
}
